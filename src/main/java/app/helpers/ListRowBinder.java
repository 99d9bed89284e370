package app.helpers;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.bralazo.R;
import com.ixnovik.ListActivityView;

/**
 * Binds the notes, favourite and learnt columns by name, so the favourites and hidden lists,
 * whose queries select every column in another order, bind them as the all-questions list does.
 */
public class ListRowBinder implements SimpleCursorAdapter.ViewBinder{
	public final ListActivityView listView;
	public ListRowBinder(ListActivityView listView){
		this.listView = listView;
	}
	@Override
	public boolean setViewValue(View view, Cursor cursor, int cursorIndex) {
		// An empty note shows the grey icon. A value of "0" means not a favourite, and "1" greys
		// out a learnt question.
		if(cursor.getColumnName(cursorIndex).equals("User_Notes")){
			((ImageView) view).setImageResource(((((cursor.getString(cursorIndex)).matches(""))) ? R.drawable.notes_grey
					: R.drawable.notes));
			return true;
		}else if(cursor.getColumnName(cursorIndex).equals("Fav")){
			((ImageView) view).setImageResource((((cursor.getString(cursorIndex)).matches("0")) ? R.drawable.chk_fav_off
					: R.drawable.chk_fav_on));
			return true;
		}else if(cursor.getColumnName(cursorIndex).equals("Learnt")){
			((TextView) view).setTextColor(((((cursor.getString(cursorIndex)).matches("1")) ? listView
					.getResources().getColor(R.color.Gray_DarkGray1) : listView
					.getResources().getColor(R.color.Black))));
			return true;
		}
		// Returning false leaves every other column to the adapter's default binding.
		return false;
	}
}

package app.helpers;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.bralazo.R;
import com.ixnovik.ListActivityView;

/**
 * Indices 2, 3 and 4 are the notes, favourite and learnt columns, matching
 * queryQuestionsByCategory's projection.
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
		if(cursorIndex == 2){
			((ImageView) view).setImageResource(((((cursor.getString(cursorIndex)).matches(""))) ? R.drawable.notes_grey
					: R.drawable.notes));
			return true;
		}else if(cursorIndex == 3){
			((ImageView) view).setImageResource((((cursor.getString(cursorIndex)).matches("0")) ? R.drawable.chk_fav_off
					: R.drawable.chk_fav_on));
			return true;
		}else if(cursorIndex == 4){
			((TextView) view).setTextColor(((((cursor.getString(cursorIndex)).matches("1")) ? listView
					.getResources().getColor(R.color.Gray_DarkGray1) : listView
					.getResources().getColor(R.color.Black))));
			return true;
		}
		// Returning false leaves every other column to the adapter's default binding.
		return false;
	}
}

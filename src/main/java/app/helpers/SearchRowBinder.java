/*
 * Decides how the search list draws three columns of each row, chosen by position. Index 2 picks
 * the notes icon, index 3 the favourite icon, and index 4 the text colour. Returning false for any
 * other index leaves that column to the adapter's default binding.
 */
package app.helpers;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.bralazo.R;
import com.ixnovik.ListSearchView;

/**
 * Binds the notes, favourite and learnt columns of the search list by their index in its query,
 * with the same rules as ListRowBinder.
 */
public class SearchRowBinder implements SimpleCursorAdapter.ViewBinder{
	public final ListSearchView searchView;
	public SearchRowBinder(ListSearchView searchView){
		this.searchView = searchView;
	}
	@Override
	public boolean setViewValue(View view, Cursor cursor, int cursorIndex) {
		// matches("") is a regex that is true only for an empty string, so any note text, even a
		// single space, shows the full notes icon.
		if(cursorIndex == 2){
			((ImageView) view).setImageResource((((cursor.getString(cursorIndex).matches("")) ? R.drawable.notes_grey
					: R.drawable.notes)));
			return true;	
		}else if(cursorIndex == 3){
			((ImageView) view).setImageResource((((cursor.getString(cursorIndex)).matches("0")) ? R.drawable.chk_fav_off
					: R.drawable.chk_fav_on));
			return true;
		}else if(cursorIndex == 4){
			((TextView) view).setTextColor(((((cursor.getString(cursorIndex)).matches("1")) ? searchView
					.getResources().getColor(R.color.Gray_DarkGray1) : searchView
					.getResources().getColor(R.color.Black))));
			return true;
		}
		return false;
	}
}

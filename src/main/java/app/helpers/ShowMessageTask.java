/*
 * Runnable that shows a modal alert with the given message and an OK button. Building and showing
 * a dialog must happen on the main thread, so this has to run there.
 */
package app.helpers;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.ixnovik.SignUpActivity;

public class ShowMessageTask implements Runnable {
	public final SignUpActivity activity;
	public final String message;

	public ShowMessageTask(SignUpActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		// The empty handler is enough, because the alert dialog dismisses itself when its positive
		// button is pressed.
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
			}
		};
		builder.setPositiveButton("OK", okListener);
		builder.create();
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

}

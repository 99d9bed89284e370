/*
 * Dialog button handler that ends the app by killing its own process at once; the constructor
 * argument is not stored.
 */
package app.helpers;

import android.content.DialogInterface;

import com.ixnovik.Splash;

public class ExitOnClickListener implements DialogInterface.OnClickListener {
	public ExitOnClickListener(Splash.SetupTask splash) {
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}

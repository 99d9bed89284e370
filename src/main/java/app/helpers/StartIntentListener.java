/*
 * Dialog button handler that starts the intent it was built with from the splash activity, then
 * finishes that activity so Back doesn't return to the splash screen.
 */
package app.helpers;

import android.content.DialogInterface;
import android.content.Intent;

import com.ixnovik.Splash;

public class StartIntentListener implements DialogInterface.OnClickListener {
	public final Splash.SetupTask splash;
	public final Intent intent;

	public StartIntentListener(Splash.SetupTask splash, Intent intent) {
		this.splash = splash;
		this.intent = intent;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		splash.activity.startActivity(intent);
		splash.activity.finish();

	}
}

/*
 * Handles the accept button of the disclaimer dialog. It stores acceptance in the given
 * preferences, then opens the contents screen from the splash activity and finishes the splash
 * activity.
 */
package app.helpers;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixnovik.ContentsActivity;
import com.ixnovik.Splash;

public class DisclaimerAcceptListener implements DialogInterface.OnClickListener {

	public final Splash.SetupTask splash;
	public final SharedPreferences preferences;

	public DisclaimerAcceptListener(Splash.SetupTask splash, SharedPreferences preferences) {
		this.splash = splash;
		this.preferences = preferences;
	}

	@Override
	public void onClick(DialogInterface dialog, int arg1) {
		
		// Update the DisplayDisclaimer preference
		SharedPreferences.Editor edit = preferences.edit();
		// The value 1 marks the disclaimer as accepted. apply updates the in-memory preferences at
		// once and writes to disk in the background.
		edit.putInt("DisplayDisclaimer", 1);
		edit.apply();

		Intent i = new Intent(splash.activity, ContentsActivity.class);

		splash.activity.startActivity(i);
		// Finishing the splash activity keeps Back from returning to it after the contents screen
		// opens.
		splash.activity.finish();
	}
}

/*
 * Lets the user edit the note stored on one user record and offers the app's shared menu actions.
 * onCreate reads the user ID from the launching intent, opens the database, fetches that user's
 * row into noteCursor and shows the note column in the edit box. The cursor stays open so that the
 * OK handler can copy every other column back unchanged when it writes the edited note. A stored
 * "upgrade purchased" preference decides whether the ad banner is loaded and whether the Purchase
 * menu item is kept.
 */
package com.ixnovik;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.bralazo.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import androidx.core.view.MenuCompat;
import com.google.android.gms.ads.MobileAds;
import app.helpers.InterviewDatabase;

public class UserNoteEdit extends AppCompatActivity {

    //Declare cursor for user table
    public Cursor noteCursor;
    /**
     * Row ID of the user whose note is edited; it is 0 when the launching intent carries no
     * "UserID" extra.
     */
    public Long userId;
    public InterviewDatabase noteDatabase;
    public EditText noteInput;
    public SharedPreferences prefs;
    public boolean upgradePurchased;
    /**
     * Filled from the package info in onCreate and shown in the feedback email and the About
     * dialog; it stays "" and 0 if the lookup fails.
     */
    public String versionName = "";
    public int versionCode = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_note_edit);

        Intent myIntent = getIntent();
        userId = myIntent.getLongExtra("UserID", 0);
        //noinspection unused
        String qBanksString = myIntent.getStringExtra("QBankString");
        //noinspection unused
        int searchType = myIntent.getIntExtra("SearchType", 0);

        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Defaults to false, so ads are shown until the flag has been stored as true.
        upgradePurchased = prefs.getBoolean("blnUpgradePurchased", false);

        //Hide advertisement banner if the upgrade is purchased
        if (upgradePurchased) {
            AdView adView = (AdView) findViewById(R.id.adView);
            adView.setVisibility(View.GONE);
        }
        //Show advertisement
        if (!upgradePurchased) {
            //Initialise the ad SDK before loading the banner
            MobileAds.initialize(this, new OnInitializationCompleteListener() {@Override public void onInitializationComplete(InitializationStatus initializationStatus) {}});
            // The banner is loaded and made visible only when no upgrade is recorded; otherwise
            // the branch above hides it.
            AdView adView = (AdView) findViewById(R.id.adView);
            adView.loadAd(new AdRequest.Builder().build());
            adView.setVisibility(View.VISIBLE);

        }

        try {
            // Looks up this app's own package, so the NameNotFoundException branch is only a
            // formal requirement of the API.
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pinfo.versionName;
            versionCode = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        noteInput = (EditText) findViewById(R.id.User_Note);
        Button okButton = (Button) findViewById(R.id.Btn_OK);
        Button cancelButton = (Button) findViewById(R.id.Btn_Cancel);


        //Open user database for querying
        noteDatabase = new InterviewDatabase(this);
        noteDatabase.open();
        // Column positions used below, 1 to 13, follow the column order of the cursor returned by
        // getUserById.
        noteCursor = noteDatabase.getUserById(userId);
        // Index 4 holds the note; the OK handler writes the edited text back into this same
        // position.
        String existingNote = noteCursor.getString(4);
        noteInput.setText(existingNote);
        // Puts the caret after the last character so the user can append to the existing note.
        noteInput.setSelection( noteInput.getText().length() );
        // Only the database handle is closed here; noteCursor is kept for the OK handler, which
        // reopens the database before writing.
        noteDatabase.database.close();

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Write data back to the database
                String noteText = noteInput.getText().toString();
                noteDatabase.open();
                // Rewrites the whole record, taking each field except the note from the cursor
                // loaded in onCreate, so any change made to the row elsewhere while this screen is
                // open is overwritten.
                noteDatabase.updateUserRecord(userId, noteCursor.getString(1), noteCursor.getString(2), noteCursor.getLong(3), noteText, noteCursor.getLong(5), noteCursor.getInt(6), noteCursor.getInt(7), noteCursor.getString(8), noteCursor.getString(9), noteCursor.getString(10), noteCursor.getLong(11), noteCursor.getLong(12), noteCursor.getLong(13));
                noteDatabase.database.close();
                //Close cursor
                noteCursor.close();
                // Closing the activity after the write returns the user to the calling screen;
                // onDestroy then runs and closes the cursor again.
                finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without touching the database, so the note stays as it was loaded.
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        //Enable the overflow icon to display
        MenuCompat.setGroupDividerEnabled(menu, true);
        //Remove ability to purchase upgrade (if the upgrade has already been purchased)
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // The flag is read again each time the menu is built, so the Purchase item reflects the
        // stored value at that moment rather than the one seen in onCreate.
        upgradePurchased = prefs.getBoolean("blnUpgradePurchased",false);
        if (upgradePurchased)//remove purchase button from action bar
        {
            // The Purchase item is removed only when the upgrade flag is true; otherwise the
            // inflated menu is shown unchanged.
            menu.removeItem(R.id.Purchase);
        }
        return true;
    }

    @Override
    public void onDestroy () {
        super.onDestroy();
        // Releases the cursor when the activity goes away, including when the user leaves through
        // Cancel or the up button.
        noteCursor.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each branch below handles one menu ID and returns true.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.Help)
        {
            AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(UserNoteEdit.this);
            //noinspection unused
            int appVariant = GlobalVariables.variant;
            dlgAlert.setTitle("Help");
            dlgAlert.setMessage("Welcome to our Emergency Scenario Trainer" + "\n\n" +
                    "You can enter and edit your personal notes here to help you remember situations/scenarios in preparation for your upcoming interview."+ "\n");
            dlgAlert.setPositiveButton("OK", null);
            dlgAlert.show();
            return true;
        }

        if (id == R.id.Rate)
        {
            // The store page is built from this app's package name, so it points at whatever
            // package the build installs as.
            Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);
            return true;
        }

        if (id == R.id.Register)
        {
            startActivity(new Intent(this, SignUpActivity.class));
            return true;
        }

        if (id == R.id.Feedback)
        {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/email");
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
            i.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
            // The body carries the package name plus the version name and code, for example
            // "v2.1/15", so a reply can tell which build sent it.
            i.putExtra(Intent.EXTRA_TEXT, "Dear Sam,\nReference - " + getPackageName() + " v" + versionName + "/" + versionCode + "\n");
            startActivity(Intent.createChooser(i, "Send Feedback:"));
            return true;
        }

        if (id == R.id.Purchase)
        {
            startActivity(new Intent(this, UpgradeSplashActivity.class));
            return true;
        }

        if (id == R.id.Share)
        {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/email");
            i.putExtra(Intent.EXTRA_SUBJECT, "Check out this great app!");
            i.putExtra(Intent.EXTRA_TEXT, "I've been using this app and think you'll like it too.  Check it out in the Play App Store." + "\n\nhttp://play.google.com/store/apps/details?id=" +getPackageName() + "\n\n or search the Play Store using the name of the app :- \n\n" + getString(R.string.app_name) + "\n\nCheers." + "\n\n");
            startActivity(Intent.createChooser(i, "Share this application with others:"));
            return true;
        }

        if (id == R.id.AllPlayStoreApps)
        {
            // Opens the store listing for the developer's other apps in a browser or the store
            // app.
            Uri uri = Uri.parse("http://play.google.com/store/apps/developer?id=Sample+Studio&hl=en_GB");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);
            return true;
        }

        if (id == R.id.Disclaimer)
        {
            AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(UserNoteEdit.this);
            String strDisclaimerText = GlobalVariables.getDisclaimer();
            // Appends the same version string as the feedback email below the disclaimer text.
            String strMessageText = strDisclaimerText + "\n\n v" + versionName + "/" + versionCode;
            dlgAlert.setTitle("About");
            dlgAlert.setMessage(strMessageText);
            dlgAlert.setPositiveButton("OK", null);
            dlgAlert.show();
            return true;
        }

        // The action bar's up button closes this screen, as Cancel does, without saving the note.
        if (id == android.R.id.home)
        {
            //Exit activity if Back button pressed up button on action bar is clicked
            finish();
        }

        // Every item, including unmatched IDs, is reported as handled, so no selection is passed
        // on to the superclass.
        return true;
    }
}

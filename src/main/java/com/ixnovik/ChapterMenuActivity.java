/*
 * Shows the menu for one question bank, named by the QBankString extra, and opens flashcard
 * review, favourites review or the question list for it, each with the bank name and a SearchType
 * code. onCreate reads the purchase flag to hide or load the banner ad, reads version info for the
 * feedback and about texts, and stores auto play as off. For variant 5, onResume counts due
 * questions from the database. onPrepareOptionsMenu caches the auto play state that
 * onOptionsItemSelected toggles, and the menu also offers a jump to a question by row ID and a
 * reset of learnt flags.
 */
package com.ixnovik;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bralazo.R;
import com.google.android.gms.ads.AdView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuCompat;

import com.google.android.gms.ads.AdRequest;

import app.helpers.InterviewDatabase;

import java.util.Calendar;

public class ChapterMenuActivity extends AppCompatActivity {

    //variables - User and Log Data
    public PackageInfo pInfo;
    /**
     * Stays empty, with a code of 0, when package info can't be read; both values end up in the
     * feedback email text and the about dialog.
     */
    public String versionName = "";
    public int versionCode = 0;

    //variables - Control and Layout
    public TextView qBankTextView;
    public TextView dueTextView;
    /**
     * Cached by onPrepareOptionsMenu each time the menu opens; onOptionsItemSelected flips the
     * stored preference from this value, not from a fresh read.
     */
    public Boolean autoPlay;
    public MenuItem autoPlayMenuItem;

    //variables - User and Log Data
    public String qBankName;
    public InterviewDatabase mDatabase;
    /**
     * Row count of the learnt-cards cursor, used as the loop bound when clearing learnt flags.
     */
    public long qtyRecords;
    public String qNum = "";           //Used to jump to a question selected by number
    /**
     * Opened on the MyPrefs file in onCreate and reassigned in several menu methods; holds
     * blnUpgradePurchased and blnAutoPlay.
     */
    public SharedPreferences myPrefs;

    //variables - other
    public int intSearchType;
    /**
     * Read from preferences in onCreate for the ad and again whenever the options menu is built,
     * for the Purchase item.
     */
    public boolean upgradePurchased;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_menu);

        // Null if the launching intent has no QBankString extra; the value is passed unchanged to
        // the title and to every screen launched from here.
        qBankName = getIntent().getStringExtra("QBankString");

        myPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        upgradePurchased = myPrefs.getBoolean("blnUpgradePurchased",false);

        // Exactly one of these two blocks runs: a buyer gets the banner removed from the layout,
        // anyone else gets an ad request loaded and the banner shown.
        if (upgradePurchased) {
            AdView mAdView;
            mAdView = findViewById(R.id.adView);
            mAdView.setVisibility(View.GONE);
        }

        if (!upgradePurchased) {
            AdView mAdView;
            AdRequest adRequest;
            mAdView = findViewById(R.id.adView);
            adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setVisibility(View.VISIBLE);
        }

        // Looks up this app's own package; on failure the stack trace is printed and the defaults
        // of an empty name and code 0 are kept.
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Each creation of this screen stores auto play as off, so the menu check mark starts
        // cleared until the user toggles it.
        myPrefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = myPrefs.edit();
        editor.putBoolean("blnAutoPlay", false);  //turn off auto play
        editor.apply();

        //Set the Study Guide Name
        qBankTextView = (TextView) findViewById(R.id.txtQBank);
        qBankTextView.setText(qBankName);

        //Define the buttons
        Button btnRevAll = findViewById(R.id.btnReviewAll);
        // Each button handler writes its code into the shared intSearchType field before copying
        // it into the intent: 0 means all questions, 1 favourites only.
        btnRevAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent miFlashCard;
                miFlashCard = new Intent(ChapterMenuActivity.this, FlashcardQuestionActivity.class);
                miFlashCard.putExtra("QBankString", qBankName);
                intSearchType = 0;  //All Questions
                miFlashCard.putExtra("SearchType", intSearchType);
                startActivity(miFlashCard);
            }
        });

        Button btnRevFav = findViewById(R.id.btnReviewFav);
        btnRevFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent miFlashCard;
                miFlashCard = new Intent(ChapterMenuActivity.this, FlashcardQuestionActivity.class);
                miFlashCard.putExtra("QBankString", qBankName);
                intSearchType = 1;  //Favourites Only
                miFlashCard.putExtra("SearchType", intSearchType);
                startActivity(miFlashCard);
            }
        });

        // The list screen gets the same bank name and search type 0 as the review-all button.
        Button btnListAll = findViewById(R.id.btnListAll);

        btnListAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent miListAll;
                miListAll = new Intent(ChapterMenuActivity.this, ListActivityView.class);
                miListAll.putExtra("QBankString", qBankName);
                intSearchType = 0;  //All Questions
                miListAll.putExtra("SearchType", intSearchType);
                startActivity(miListAll);
            }
        });

    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Only variant 5 shows the due-count text; other variants leave that view as the layout
        // defines it and never open the database here.
        if(GlobalVariables.variant==5) { //Airline Pilot
            dueTextView = (TextView) findViewById(R.id.txtDue);
            dueTextView.setVisibility(View.VISIBLE);

            // Timestamps are in seconds, so one day is 86400 and the current time is milliseconds
            // divided by 1000.
            long oneday = 86400;
            Calendar tem = Calendar.getInstance();
            long currTimestamp = tem.getTimeInMillis() / 1000L;

            // With now = 1,000,000 s, the Now limit is 1,086,400 and the Soon limit is 1,259,200.
            long threeDaysAhead = currTimestamp + (oneday * 3);
            mDatabase = new InterviewDatabase(this);
            mDatabase.open();

            // The two due queries differ only in the upper bound string, one day ahead for Now and
            // three days ahead for Soon; each cursor is closed right after counting.
            Cursor c1 = mDatabase.queryDueDates(GlobalVariables.CourseConfig.getCourseFolder(), GlobalVariables.CourseConfig.getTrainerName(), qBankName, "0", String.valueOf(currTimestamp + oneday));
            int dueNowCount = c1.getCount();
            c1.close();

            Cursor c2 = mDatabase.queryDueDates(GlobalVariables.CourseConfig.getCourseFolder(), GlobalVariables.CourseConfig.getTrainerName(), qBankName, "0", String.valueOf(threeDaysAhead));
            int dueSoonCount = c2.getCount();
            c2.close();

            // Total counts every question in this bank for the current course folder and trainer.
            Cursor c3 = mDatabase.queryQuestionsByCategory(GlobalVariables.CourseConfig.getCourseFolder(), GlobalVariables.CourseConfig.getTrainerName(), qBankName);
            int questionCount = c3.getCount();
            c3.close();

            // For example, 4 due now, 9 soon and 120 in total shows as 4/9/120 above the labels
            // line.
            dueTextView.setText("" + dueNowCount + "/" + dueSoonCount + "/" + questionCount + "\nNow / Soon / Total");
            // Closed through the helper once all three cursors are closed; a new InterviewDatabase
            // is created and opened on every resume.
            mDatabase.helper.close();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The purchase flag is read again here, so the Purchase item is left out whenever the menu
        // is built after an upgrade.
        myPrefs = this.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        upgradePurchased = myPrefs.getBoolean("blnUpgradePurchased",false);

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_chapter_menu, menu);

        // Draws dividers between the menu groups defined in the menu resource.
        MenuCompat.setGroupDividerEnabled(menu, true);

        if (upgradePurchased)
        {
            menu.removeItem(R.id.Purchase);
        }

        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is about to show, so the check mark and the cached autoPlay and
        // autoPlayMenuItem fields follow the stored preference; the auto play toggle in
        // onOptionsItemSelected depends on these cached fields.
        autoPlay = myPrefs.getBoolean("blnAutoPlay", false);
        autoPlayMenuItem = menu.findItem(R.id.AutoPlay);
        if(autoPlay == false) {
            autoPlayMenuItem.setChecked(false);
        } else {
            autoPlayMenuItem.setChecked(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.AutoPlay) {
            myPrefs = this.getSharedPreferences("MyPrefs",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = myPrefs.edit();
            // Writes the opposite of the cached value: for example, a cached false stores true and
            // checks the item, and the next onPrepareOptionsMenu picks up the new value.
            if(autoPlay == false) {
                editor.putBoolean("blnAutoPlay", true);
                autoPlayMenuItem.setChecked(true);
            } else {
                editor.putBoolean("blnAutoPlay", false);
                autoPlayMenuItem.setChecked(false);
            }
            editor.apply();
            return true;
        }

        else if (id == R.id.ReviewID)
        {
            final AlertDialog.Builder alert = new AlertDialog.Builder(ChapterMenuActivity.this);
            final EditText input = new EditText(this);

            alert.setTitle("Get Question by ID");

            // Plain text input, so any characters can be typed; the parse below rejects anything
            // that is not a number.
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            alert.setView(input);

            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    qNum = input.getText().toString();

                    Intent miFlashCard = new Intent(ChapterMenuActivity.this, FlashcardQuestionActivity.class);
                    intSearchType = 3;  //Single Question

                    // Anything that is not a valid number is treated as an unavailable question
                    long rowId = 0;
                    boolean validId = !qNum.equalsIgnoreCase("");
                    if (validId) {
                        try {
                            // For example, "57" gives row 57, while " 57" or "5a" throws and is
                            // treated as invalid, since parseLong does not trim spaces.
                            rowId = Long.parseLong(qNum);
                        } catch (NumberFormatException ex) {
                            validId = false;
                        }
                    }

                    if(!validId) {
                        miFlashCard.putExtra("longRowID", "0");
                        Toast.makeText(ChapterMenuActivity.this, "The requested question is not available.", Toast.LENGTH_LONG).show();
                        setResult(RESULT_CANCELED, miFlashCard);
                    } else{
                        // A valid ID opens the flashcard screen in single-question mode, code 3,
                        // with the row ID as a long extra.
                        miFlashCard.putExtra("QBankString", qBankName);
                        miFlashCard.putExtra("longRowID", rowId);
                        miFlashCard.putExtra("SearchType", intSearchType);
                        startActivity(miFlashCard);
                        setResult(RESULT_OK, miFlashCard);
                        // Only a valid ID closes this screen; after the toast the user stays here.
                        finish();
                    }
                }
            });

            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Cancel closes the dialog without touching qNum or launching anything.
                    dialog.cancel();
                }
            });

            alert.show();
            return true;
        }

        if (id == R.id.ClearLearnt) {
            mDatabase = new InterviewDatabase(this);
            mDatabase.open();

            Cursor c = mDatabase.queryLearntCards(GlobalVariables.CourseConfig.getCourseFolder(),GlobalVariables.CourseConfig.getTrainerName(), qBankName);

            if (c != null) {
                // moveToFirst followed by count-bounded moveToNext visits each row once; an empty
                // cursor gives a count of 0 and no updates.
                c.moveToFirst();
                qtyRecords = c.getCount();

                for (int i = 0; i < qtyRecords; i++) {
                    // Writes the row back with columns 0 to 13 passed through, except the eighth
                    // value, which is passed as 0; the toast below calls this unhiding questions.
                    mDatabase.updateUserRecord(c.getLong(0), c.getString(1), c.getString(2), c.getLong(3), c.getString(4), c.getLong(5), c.getInt(6), 0, c.getString(8), c.getString(9), c.getString(10), c.getLong(11), c.getLong(12), c.getLong(13));

                    c.moveToNext();
                }
            }
            c.close();
            // The toast shows even when no learnt rows were found.
            Toast.makeText(this, "All questions are now unhidden.", Toast.LENGTH_LONG).show();
            mDatabase.helper.close();
            return true;
        }

        else if (id == R.id.Help){

            AlertDialog.Builder helpBuilder = new AlertDialog.Builder(ChapterMenuActivity.this);
            String helpMessage;
            // Variant 5 gets the pilot wording and every other variant gets the interview wording;
            // both list the same study options.
            if(GlobalVariables.variant==5) {
                helpMessage = "Welcome to our A320 Pilot Flashcard Trainer\n\nFrom this screen you can use our proprietary 'Smart Review Method' to study a question set or look at a list of all questions within the Study Module.\n\nStudy Selections (main screen)\n* All Questions - Review all questions as ordered by the smart review method.\n* Favourites - Review the questions marked by the user with a star.  These will be ordered by the smart review method.\n* List of all questions from the Study Module\n* Clear the hidden questions flag (from the drop down menu), thus returning all hidden questions back into the review list.";
            } else {
                helpMessage = "Welcome to our Professional Interview Trainer\n\nFrom this screen you can use our proprietary 'Smart Review Method' to study a question set or look at a list of all questions within the Study Module.\n\nStudy Selections (main screen)\n* All Questions - Review all questions as ordered by the smart review method.\n* Favourites - Review the questions marked by the user with a star.  These will be ordered by the smart review method.\n* List of all questions from the Study Module\n* Clear the hidden questions flag (from the drop down menu), thus returning all hidden questions back into the review list.";
            }
            helpBuilder.setTitle("Help");
            helpBuilder.setMessage(helpMessage);
            helpBuilder.setPositiveButton("OK", null);
            helpBuilder.show();

            return true;
        }

        else if (id == R.id.Rate){
            // Opens the store listing for this app's own package name through whichever app
            // handles the view intent.
            Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);
            return true;
        }

        else if (id == R.id.Register){
            Intent signUpIntent = new Intent(this, SignUpActivity.class);
            startActivity(signUpIntent);
            return true;
        }

        else if (id == R.id.Feedback) {
            // The subject and body carry the package name and version, so an empty name and 0
            // appear if package info failed in onCreate.
            Intent contact = new Intent(android.content.Intent.ACTION_SEND);
            contact.setType("text/email");
            final String[] recipients = new String[]{"support@app-feedback.example"};
            contact.putExtra(Intent.EXTRA_EMAIL, recipients);
            contact.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
            contact.putExtra(Intent.EXTRA_TEXT, "Dear Sam,\nReference - " + getPackageName() + " v" + versionName + "/" + versionCode + "\n");
            startActivity(Intent.createChooser(contact, "Send Feedback:"));
            return true;
        }

        else if (id == R.id.Purchase) {
            Intent miPurchase = new Intent(this, UpgradeSplashActivity.class);
            startActivity(miPurchase);
            return true;
        }

        else if (id == R.id.Share){
            // The message body is built in steps: invitation text, store link with the package
            // name, the app_name string and a sign-off.
            Intent share = new android.content.Intent(android.content.Intent.ACTION_SEND);
            share.setType("text/email");
            share.putExtra(Intent.EXTRA_SUBJECT, "Check out this great app!");
            String strSS = "I've been using this app and think you'll like it too.  Check it out in the Play App Store.\n\nhttp://play.google.com/store/apps/details?id=";
            strSS=strSS+getPackageName();
            strSS=strSS+"\n\n or search the Play Store using the name of the app :- \n\n";
            strSS=strSS+getString(R.string.app_name);
            strSS=strSS+"\n\nCheers.\n\n";
            share.putExtra(Intent.EXTRA_TEXT, strSS);
            startActivity(Intent.createChooser(share, "Share this application with others:"));
            return true;
        }

        else if (id == R.id.AllPlayStoreApps){
            Uri uri = Uri.parse("http://play.google.com/store/apps/developer?id=Example+Developer&hl=en_GB");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);
            return true;
        }

        else if (id == R.id.Disclaimer) {
            AlertDialog.Builder aboutBuilder = new AlertDialog.Builder(ChapterMenuActivity.this);
            // The about text is the shared disclaimer followed by the version name and code.
            String aboutMessage = GlobalVariables.getDisclaimer() + "\n\n v" + versionName + "/" + versionCode;
            aboutBuilder.setTitle("About");
            aboutBuilder.setMessage(aboutMessage);
            aboutBuilder.setPositiveButton("OK", null);
            aboutBuilder.show();
            return true;
        }

        else if (id == android.R.id.home){
            Intent back = new Intent(this, MainActivity.class);
            // Reorder-to-front brings an existing MainActivity instance forward instead of
            // stacking a new one, and finish then removes this screen.
            back.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(back);
            finish();
            return true;
        }

        // Any other item id is reported as handled without any action.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

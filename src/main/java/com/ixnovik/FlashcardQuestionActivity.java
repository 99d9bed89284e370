/*
 * Shows one flashcard at a time from a question bank, reads it aloud with the platform
 * text-to-speech engine, and reschedules the card when the user rates it Easy, Medium or Hard.
 * onStart does the main work. It reads the QBankString and SearchType extras, picks the first card
 * through InterviewDatabase, fills the question, answer, notes and checkbox views, and wires the
 * click listeners. The rating buttons write a new Due time and then call the lifecycle methods in
 * sequence, so onStart runs again and loads the card that is now first in due order. The database
 * is opened in onStart and by each listener, then closed through database.helper after use. Shared
 * preferences under MyPrefs hold the upgrade and auto-play flags.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralazo.R;
import com.google.android.gms.ads.AdView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuCompat;

import com.google.android.gms.ads.AdRequest;
import app.helpers.InterviewDatabase;

import java.util.Calendar;
import java.util.Locale;

/**
 * Implements TextToSpeech.OnInitListener so the engine built in onStart reports back to onInit in
 * this activity.
 */
public class FlashcardQuestionActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {

    private static final String LOG_TAG = "InterviewTrainerLog";

    /**
     * Opened in onStart and by each checkbox and rating listener; each closes it again with
     * database.helper.close() once its query or update is done.
     */
    public InterviewDatabase database;
    /**
     * Rebuilt on every onStart; onPause stops it and onDestroy shuts it down.
     */
    public TextToSpeech speech;
    /**
     * Plain question text taken from the question view after loading; the play button and
     * SpeakQuestionTask speak this value.
     */
    public String questionText;
    /**
     * Raw answer column, which may hold HTML markup; speakText strips the markup before speaking
     * it.
     */
    public String answerText;
    /**
     * Holds the Easy, Medium and Hard buttons; hidden until the answer is shown, or shown at once
     * when the answer is empty.
     */
    public ViewGroup nextButtonsLayout;
    /**
     * Row id in the Questions table of the card on screen; shown as "I.D." and stored as
     * GlobalVariables.previousQuestionId after a rating.
     */
    public long questionId;
    /**
     * Row id of the card's UserTable1 record (column 0 of the deck queries); the checkbox, rating
     * and note listeners reload or pass that record by this id.
     */
    public long userId;
    public String qBank;
    /**
     * MyPrefs preferences, reloaded in several places so the upgrade and auto-play flags are read
     * fresh.
     */
    public SharedPreferences prefs;
    /**
     * Boxed flag loaded from the blnAutoPlay preference in onStart and onPrepareOptionsMenu; while
     * true, the question and answer are read aloud without a tap.
     */
    public Boolean autoPlay;
    public CheckBox favCheckBox;
    public CheckBox learntCheckBox;
    /**
     * 0 loads a chapter or Quick Study deck, 1 the chapter's favourites, and 3 one question by id;
     * any other value loads no card.
     */
    public int searchType;
    /**
     * Set in onPrepareOptionsMenu so the AutoPlay menu case can change its check mark.
     */
    public MenuItem autoPlayItem;
    /**
     * Shared between onStart and the listeners; each listener assigns a fresh user-record cursor
     * and closes it before returning.
     */
    public Cursor cursor;
    /**
     * Re-read from the blnUpgradePurchased preference in onCreate, onStart, the menu, and the
     * timer and lock listeners, so a purchase made on another screen is picked up without
     * restarting.
     */
    public boolean upgradePurchased;
    /**
     * Set once the study-complete dialog has been shown, so the repeated onStart runs after each
     * rating do not show it again in this activity instance.
     */
    public Boolean studyComplete = false;

    /**
     * Filled from PackageInfo in onStart; stays "" and 0 if the package lookup fails.
     */
    public String versionName = "";   //getting the application version number to add to an email for bug reports
    public int versionCode = 0;

    /**
     * Kept as fields because the click listeners and SpeakQuestionTask read them after onStart
     * returns.
     */
    public TextView questionView;
    public TextView answerView;

    /**
     * Builds the overflow menu from menu_flashcard. The purchase entry is dropped once the upgrade
     * is bought, and the STAR technique entry is dropped for variant 5; returning true makes the
     * menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reads the upgrade flag fresh each time the menu is built, so a purchase made meanwhile
        // removes the entry.
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        upgradePurchased = prefs.getBoolean("blnUpgradePurchased", false);
        getMenuInflater().inflate(R.menu.menu_flashcard,menu);
        MenuCompat.setGroupDividerEnabled(menu, true);
        //removing the purchase button after the upgrade has already been bought
        if (upgradePurchased) {
            menu.removeItem(R.id.Purchase);
        }
        // Remove the S.T.A.R. Technique button for version 5
        if (GlobalVariables.variant == 5) {
            menu.removeItem(R.id.mnuSTARTechnique);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each case ends with break, and unmatched ids also reach the return true below, so every
        // selection is reported as handled.
        switch (item.getItemId()) {
            case android.R.id.home: //the home/up button in the toolbar
                // Goes back to the chapter menu for the same bank. REORDER_TO_FRONT brings an
                // existing chapter-menu instance forward instead of stacking a new one, and finish
                // drops this card screen.
                Intent intent = new Intent(this, ChapterMenuActivity.class);
                intent.putExtra("QBankString", qBank);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                finish();
                break;
            case R.id.Edit_Note:	// an option to edit the user note for this question
                // Passes the bank, search type and user record id so the note editor can load and
                // save this card's note.
                Intent i = new Intent(this, UserNoteEdit.class);
                i.putExtra("QBankString", qBank);
                i.putExtra("SearchType", searchType);
                i.putExtra("UserID", userId);
                startActivity(i);
                break;
            case R.id.AutoPlay:	// an option to toggle reading the cards aloud automatically
                // Writes the opposite of the current autoPlay field to blnAutoPlay and flips the
                // menu check mark. The field itself is refreshed from the preference by
                // onPrepareOptionsMenu and onStart.
                prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                if (!autoPlay) {
                    autoPlayItem.setChecked(true);
                    editor.putBoolean("blnAutoPlay", true);
                } else {
                    autoPlayItem.setChecked(false);
                    editor.putBoolean("blnAutoPlay", false);
                }
                editor.apply();
                break;
            case R.id.Help:	// an option to send view the help file for the guide
                // The help text is chosen by variant; the two texts differ only in their opening
                // welcome line.
                AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);
                String strHelp;
                if (GlobalVariables.variant == 5) {
                    strHelp = "Welcome to our A320 Pilot Flashcard Trainer\n\n" +
                            "This is the flashcard screen for viewing and editing each record.\n"+

                            "\n-+- SMART REVIEW METHOD -+-\n" +
                            "The proprietary 'Smart Review Method' orders the cards selected as 'hard' to be reviewed more frequently than those marked as easy.  " +
                            "Pressing one of the three buttons (Hard/Medium/Easy), displayed at the bottom of the screen, will automatically re-order the current question and " +
                            "show the next question in the pack.  This means that questions will come in an optimised order enhancing your learning experience."+

                            "\n\nScreen selections :-" +
                            "\n- Favourites can be marked by pressing the 'star' icon in the top right corner." +
                            "\n- Personalised notes can be added using the pencil icon in the bottom right corner." +
                            "\n- When you learn a question and do not want to see it again in the review set it can be marked as hidden using the 'Hide Question' button in the bottom right corner." +
                            "\n- Each Question has a unique ID reference number displayed in the top left corner."+
                            "\n";
                } else {
                    strHelp = "Welcome to our Professional Interview Trainer\n\n" +
                            "This is the flashcard screen for viewing and editing each record.\n"+

                            "\n-+- SMART REVIEW METHOD -+-\n" +
                            "The proprietary 'Smart Review Method' orders the cards selected as 'hard' to be reviewed more frequently than those marked as easy.  " +
                            "Pressing one of the three buttons (Hard/Medium/Easy), displayed at the bottom of the screen, will automatically re-order the current question and " +
                            "show the next question in the pack.  This means that questions will come in an optimised order enhancing your learning experience."+

                            "\n\nScreen selections :-" +
                            "\n- Favourites can be marked by pressing the 'star' icon in the top right corner." +
                            "\n- Personalised notes can be added using the pencil icon in the bottom right corner." +
                            "\n- When you learn a question and do not want to see it again in the review set it can be marked as hidden using the 'Hide Question' button in the bottom right corner." +
                            "\n- Each Question has a unique ID reference number displayed in the top left corner."+
                            "\n";
                }
                helpBuilder.setTitle("Help");
                helpBuilder.setMessage(strHelp);
                helpBuilder.setPositiveButton("OK", null);
                helpBuilder.show();
                break;
            case R.id.Rate:	// an option to rate the app in the Play Store
                // Opens the store listing for this app's own package name in whichever app handles
                // the view intent.
                Uri uriRate = Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(new Intent(Intent.ACTION_VIEW, uriRate));
                break;
            case R.id.Register:	// an option to open the sign up screen
                i = new Intent(this, SignUpActivity.class);
                startActivity(i);
                break;
            case R.id.Feedback:	// an option to send an email to the authors email address
                // Pre-fills a feedback message whose body carries the package name, version name
                // and code, and the current questionId, so a report names the exact card.
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/email");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ "feedback@trainer-apps.example" });
                intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
                intent.putExtra(Intent.EXTRA_TEXT, "Dear Alex,\nReference - " + getPackageName() + " v" + versionName + "/" + versionCode + "\nQuestion number - " + questionId + "\n");
                startActivity(Intent.createChooser(intent, "Send Feedback:"));
                break;
            case R.id.Purchase:	//Upgrade to remove the advertising adverts
                startActivity(new Intent(this, UpgradeSplashActivity.class));
                break;
            case R.id.Share:	// an option to share the app with others
                // The share text is built from the store address for this package and the app_name
                // string resource.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/email");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out this great app!");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "I've been using this app and think you'll like it too.  Check it out in the Play App Store." + "\n\n" + "http://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n or search the Play Store using the name of the app :- " + "\n\n" + getString(R.string.app_name) + "\n\n" + "Cheers." + "\n\n");
                startActivity(Intent.createChooser(shareIntent, "Share this application with others:"));
                break;
            case R.id.AllPlayStoreApps:	// an option to search for more apps
                Uri uri = Uri.parse("http://play.google.com/store/apps/developer?id=Sample+Developer&hl=en_GB");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
            case R.id.Disclaimer:	// an option to show the disclaimer and application version
                AlertDialog.Builder builderD = new AlertDialog.Builder(this);
                // The About dialog shows the disclaimer from GlobalVariables followed by the
                // version name and code read in onStart.
                String strDis = GlobalVariables.getDisclaimer() + "\n\n v" + versionName + "/" + versionCode;
                builderD.setTitle("About");
                builderD.setMessage(strDis);
                builderD.setPositiveButton("OK", null);
                builderD.show();
                break;
            case R.id.mnuSTARTechnique:	// The STAR technique button
                i = new Intent(this, StarTechniqueActivity.class);
                startActivity(i);
                break;
        }
        return true;
    }

    /**
     * Loads the layout and settles the banner ad. The ad view is hidden when the upgrade is
     * bought; otherwise an ad is requested and shown. The card itself is loaded later in onStart.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(LOG_TAG, "OnCreate has started");
        setContentView(R.layout.activity_question_flashcard);

        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        upgradePurchased = prefs.getBoolean("blnUpgradePurchased", false);
        if (upgradePurchased) {
            AdView av = (AdView) findViewById(R.id.adView);
            av.setVisibility(View.GONE);
        }
        if (!upgradePurchased) {
            // Without the upgrade, a default AdRequest is loaded into the banner and the view is
            // made visible.
            AdView av = (AdView) findViewById(R.id.adView);
            AdRequest adR = new AdRequest.Builder().build();
            av.loadAd(adR);
            av.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on every start and again after each deck rating, because the rating buttons call it
     * directly. Each run rebuilds the whole screen for the next card and sets its listeners again.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.i(LOG_TAG, "OnStart has started");
        Log.i(LOG_TAG, "Layout initiation complete");

        // The lock icon shows only when the upgrade is not bought and the variant is not 5;
        // tapping it opens the upgrade screen.
        ImageView iLocked = (ImageView) findViewById(R.id.imageLocked);
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        upgradePurchased = prefs.getBoolean("blnUpgradePurchased", false);
        if (upgradePurchased){
            iLocked.setVisibility(View.GONE); }
        if (!upgradePurchased) {
            if (GlobalVariables.variant == 5) {
                iLocked.setVisibility(View.GONE);
            } else {
                iLocked.setVisibility(View.VISIBLE);
            }
        }

        //getting the application version number to add to an email for bug reports
        try
        {
            PackageInfo pInfo;
            // Version name and code are used only in the feedback message and the About dialog; on
            // NameNotFoundException they keep their previous values.
            pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
            versionCode = pInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        { e.printStackTrace(); }

        // A new TextToSpeech is made on each onStart, after the previous one is shut down. It
        // reports to onInit, which sets the device's default locale.
        if (speech != null) {
            speech.shutdown();
        }
        speech = new TextToSpeech(this, this);

        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        // The extras come from the launching intent. The rating buttons rerun onStart with the
        // same intent, so the bank and search type stay fixed while the card changes.
        final Intent iStart = getIntent();
        qBank = iStart.getStringExtra("QBankString");
        // A missing SearchType extra gives 0, the chapter or Quick Study path.
        searchType = iStart.getIntExtra("SearchType",0);
        Log.i(LOG_TAG, "************ Qbank - " + qBank + ".      SearchType - " + searchType);

        // A new helper is created and opened on each run; it is closed with
        // database.helper.close() once all of this run's queries are done.
        database = new InterviewDatabase(this);
        database.open();

        TextView txtQBank = (TextView) findViewById(R.id.txtQBank);
        txtQBank.setText(qBank);

        favCheckBox = (CheckBox) findViewById(R.id.chkFav);
        learntCheckBox = (CheckBox) findViewById(R.id.chkLearnt);
        questionView = (TextView) findViewById(R.id.txtQuestion);
        TextView idView = (TextView) findViewById(R.id.txtID);
        TextView userNotesView = (TextView) findViewById(R.id.txtUserNotes);
        Button btnShowAnswer = (Button) findViewById(R.id.btnShowAnswer);
        answerView = (TextView) findViewById(R.id.txtAnswer);
        // The answer starts hidden along with the rating buttons; they appear after Show Answer,
        // or at once when the answer is empty.
        answerView.setText("");
        answerView.setVisibility(View.GONE);                //hides the answer field until the user presses the button
        nextButtonsLayout = (ViewGroup) findViewById(R.id.linlayoutNextButtons);
        answerView.setVisibility(View.GONE);                //hides the answer field until the user presses the button
        nextButtonsLayout.setVisibility(View.GONE);         //hides the next buttons until the user has clicked the show answer button
        ImageButton btnPlayQ = (ImageButton) findViewById(R.id.btnplayquestion); //the button to trigger the speaker to read the question aloud
        Button btnTimer = (Button) findViewById(R.id.btnTimer);
        // The timer button is hidden for variant 5; for other variants its listener opens the
        // timer only after the upgrade is bought.
        if (GlobalVariables.variant == 5) {
            btnTimer.setVisibility(View.GONE);
        }

        Cursor question;

        // searchType 0 has two sources. The Quick Study bank uses queryDueCards across the course,
        // and any other bank runs the chapter query below.
        if (searchType == 0) {                              //if coming from the chapter menu
            if (qBank.contentEquals("Quick Study")) {       //check if the qBank value passed is the quickstudy or a normal card list
                // Times are kept in whole seconds since the epoch. dueDate is one day later, e.g.
                // 1,000,000 + 86400 = 1,086,400, and is passed to queryDueCards with the course
                // folder, the trainer name and "2".
                long dateNow = Calendar.getInstance().getTimeInMillis() / 1000;
                long dueDate = dateNow + (24 * 60 * 60);
                cursor = database.queryDueCards(GlobalVariables.CourseConfig.getCourseFolder(), GlobalVariables.CourseConfig.getTrainerName(), "2", String.valueOf(dueDate));
            } else {
                //unlearnt cards of this chapter, ordered by due date
                String courseFolder = GlobalVariables.CourseConfig.getCourseFolder();
                String trainerName = GlobalVariables.CourseConfig.getTrainerName();
                // Joins UserTable1 to Questions on ID_CrossRef. It keeps rows with Learnt = 0
                // whose question category is the course folder or the trainer name and whose
                // chapter is the bank name. Sorting by Due puts the earliest card first, which is
                // the one shown. The code below reads columns by index: 0 _id, 3 ID_CrossRef, 4
                // User_Notes, 6 Fav, 7 Learnt.
                Cursor chapterCursor = database.database.rawQuery("SELECT UserTable1._id, UserTable1.Category, UserTable1.Chapter, UserTable1.ID_CrossRef, UserTable1.User_Notes, UserTable1.Due, UserTable1.Fav, UserTable1.Learnt FROM Questions, UserTable1 WHERE Questions._id = UserTable1.ID_CrossRef AND UserTable1.Learnt = 0 AND (Questions.Category= ? OR Questions.Category= ?) AND Questions.Chapter= ? ORDER BY UserTable1.Due",
                        new String[]{String.valueOf(courseFolder), String.valueOf(trainerName), String.valueOf(qBank)});
                // The cursor must sit on its first row before the getLong and getString calls
                // below read from it.
                if (chapterCursor != null) {
                    chapterCursor.moveToFirst();
                }
                cursor = chapterCursor;
            }
            // With no rows, a toast explains why and the activity finishes.
            if (cursor.getCount() == 0) {                   //if there are no card to be reviewed kick the user back to the previous screen
                CharSequence text = "No unlearnt records in this set of questions, try unhidding questions.";
                int duration = Toast.LENGTH_LONG;
                Toast toast = Toast.makeText(this, text, duration);
                toast.show();
                cursor.close();
                finish();
            } else {
                boolean blnEmptyQues = true;
                // Walks the rows in due order and passes over any whose question has an empty
                // category (column 1 of the question cursor), closing that question cursor first.
                // It stops at the first card with a category and leaves question open for the code
                // below.
                do {
                    userId = cursor.getLong(0);                 //get the userID
                    questionId = cursor.getLong(3);             //get the question questionId
                    question = database.getQuestionById(questionId);  //get the actual question based on the questionId
                    String category = question.getString(1);           //the Categories field; blank entries are skipped
                    if (category.isEmpty()) {
                        question.close();
                        cursor.moveToNext();                    //move the cursor to the next record
                    } else {
                        blnEmptyQues = false;
                    }

                } while (blnEmptyQues == true);
                idView.setText("I.D." + questionId);            //the questionID reference number
                // Question cursor columns read here: 3 is the question text and 4 the answer.
                questionView.setText(question.getString(3));    //sets the question from the question column
                answerText = question.getString(4);
                // Variant 5 renders the answer through Html.fromHtml so its markup shows as
                // formatting; other variants show the raw text. answerText keeps the raw string
                // either way.
                if (GlobalVariables.variant == 5) {
                    answerView.setText(Html.fromHtml(question.getString(4)));         //renders the formatting of the answer text - a320 only
                } else {
                    answerView.setText(question.getString(4));         //sets the answer text as it is - all but a320
                }
                // An empty answer hides Show Answer and shows the rating buttons straight away, so
                // the card can still be rated.
                if (answerView.getText().toString().equals("")) {
                    btnShowAnswer.setVisibility(View.GONE);
                    nextButtonsLayout.setVisibility(View.VISIBLE);
                } else  {
                    btnShowAnswer.setVisibility(View.VISIBLE);
                }
                //displaying the user notes
                if (cursor.getString(4).matches("")) {    //if the user_notes field is blank
                    userNotesView.setVisibility(View.GONE);
                } else {                                        //if there is a entry in the user_notes field
                    userNotesView.setVisibility(View.VISIBLE);
                    userNotesView.setText("Notes:- \n" + cursor.getString(4));
                }
                favCheckBox = (CheckBox) findViewById(R.id.chkFav);
                learntCheckBox = (CheckBox) findViewById(R.id.chkLearnt);
                // Fav and Learnt are stored as integers; any non-zero value checks the box.
                if (cursor.getInt(6) == 0) {                     //if the fav field is showing "0"
                    favCheckBox.setChecked(false);
                } else {
                    favCheckBox.setChecked(true);
                }
                if (cursor.getInt(7) == 0) {                    //if the learnt field is showing "0"
                    learntCheckBox.setChecked(false);
                } else {
                    learntCheckBox.setChecked(true);
                }
                // Both cursors are closed here; the listeners fetch the user record again by
                // userId rather than reuse this cursor.
                question.close();
                cursor.close();
            }
        } else if (searchType == 1) {
            //unlearnt favourite cards of this chapter, ordered by due date
            String courseFolder = GlobalVariables.CourseConfig.getCourseFolder();
            // Same query as the chapter deck with an added Fav = 1 condition, so only the
            // chapter's unlearnt favourites appear, earliest due first.
            String trainerName = GlobalVariables.CourseConfig.getTrainerName();
            Cursor favouriteCursor = database.database.rawQuery("SELECT UserTable1._id, UserTable1.Category, UserTable1.Chapter, UserTable1.ID_CrossRef, UserTable1.User_Notes, UserTable1.Due, UserTable1.Fav, UserTable1.Learnt FROM Questions, UserTable1 WHERE Questions._id = UserTable1.ID_CrossRef AND UserTable1.Fav = 1 AND UserTable1.Learnt = 0 AND (Questions.Category= ? OR Questions.Category= ?) AND Questions.Chapter= ? ORDER BY UserTable1.Due",
                    new String[]{String.valueOf(courseFolder), String.valueOf(trainerName), String.valueOf(qBank)});
            if (favouriteCursor != null) {
                favouriteCursor.moveToFirst();
            }
            cursor = favouriteCursor;
            if (cursor.getCount() == 0) {                       //if there are no favourites saved
                CharSequence text = "No favourites saved";
                int duration = Toast.LENGTH_LONG;
                Toast toast = Toast.makeText(FlashcardQuestionActivity.this, text, duration);
                toast.show();
                cursor.close();
                finish();
            } else {
                // Same empty-category skip as the chapter deck, so the first favourite with a
                // category is shown.
                boolean blnEmptyQues = true;
                do {
                    userId = cursor.getLong(0);
                    questionId = cursor.getLong(3);
                    question = database.getQuestionById(questionId);
                    String category = question.getString(1);
                    if (category.isEmpty()) {
                        question.close();
                        cursor.moveToNext();
                    } else {
                        blnEmptyQues = false;}
                } while (blnEmptyQues == true);
                idView.setText("I.D." + questionId);            //displays the questionID
                questionView.setText(question.getString(3));
                answerText = question.getString(4);
                if (GlobalVariables.variant == 5) {
                    answerView.setText(Html.fromHtml(question.getString(4)));         //renders the formatting of the answer text
                } else {
                    answerView.setText(question.getString(4));         //sets the answer text as it is
                }
                if (answerView.getText().toString().equals("")) {          //if the answer field is empty
                    btnShowAnswer.setVisibility(View.GONE);
                    nextButtonsLayout.setVisibility(View.VISIBLE);
                } else {                                        //if the answer field is not empty
                    btnShowAnswer.setVisibility(View.VISIBLE);
                }
                if (cursor.getString(4).matches("")) {    //if the userNotes field is empty
                    userNotesView.setVisibility(View.GONE);
                } else {                                        //if the userNotes field has a value
                    userNotesView.setVisibility(View.VISIBLE);
                    userNotesView.setText("Notes:- \n" + cursor.getString(4));
                }
                if (cursor.getInt(6) == 0) {                     //if the fav field is showing "0"
                    favCheckBox.setChecked(false);
                } else {                                        //if the fav field is showing "1"
                    favCheckBox.setChecked(true);
                }
                if (cursor.getInt(7) == 0) {                    //if the learnt field is showing "0"
                    learntCheckBox.setChecked(false);
                } else {
                    learntCheckBox.setChecked(true);
                }
                question.close();
                cursor.close();
            }
        } else if (searchType == 3) {                       //if a specific question row ID was passed in
            // The id comes from longRowID, and a missing extra gives 0. getCrossRefId maps it to
            // the user record id, and either id being 0 counts as not found.
            questionId = iStart.getLongExtra("longRowID", 0);                //get the question questionId from the previous screen
            userId = database.getCrossRefId(questionId);
            if (questionId == 0 || userId == 0) {                 //if the question has not been found
                CharSequence text = "This question is not available.";
                int duration = Toast.LENGTH_LONG;
                Toast toast = Toast.makeText(FlashcardQuestionActivity.this, text, duration);
                toast.show();
                finish();
            } else {
                // There is no category skip here: the named question is shown whatever its
                // category. The user record is read by the same column positions 4, 6 and 7 used
                // for the deck queries.
                cursor = database.getUserById(userId);
                question = database.getQuestionById(questionId);  //get the actual question based on the questionId
                idView.setText("I.D." + questionId);            //the questionID reference number
                questionView.setText(question.getString(3));    //gets the question text from the question column
                answerText = question.getString(4);
                if (GlobalVariables.variant == 5) {
                    answerView.setText(Html.fromHtml(question.getString(4)));         //renders the formatting of the answer text - a320 only
                } else {
                    answerView.setText(question.getString(4));         //sets the answer text as it is - all but a320
                }
                if (answerView.getText().toString().equals("")) {          //if the answer field is empty
                    btnShowAnswer.setVisibility(View.GONE);
                    nextButtonsLayout.setVisibility(View.VISIBLE);
                } else {                                        //if the answer field is not empty
                    btnShowAnswer.setVisibility(View.VISIBLE);
                }
                if (cursor.getString(4).matches("")) {    //if the userNotes field is empty
                    userNotesView.setVisibility(View.GONE);
                } else {                                        //if the userNotes field has a value
                    userNotesView.setVisibility(View.VISIBLE);
                    userNotesView.setText("Notes:- \n" + cursor.getString(4));
                }
                if (cursor.getInt(6) == 0) {                     //if the fav field is showing "0"
                    favCheckBox.setChecked(false);
                } else {                                        //if the fav field is showing "1"
                    favCheckBox.setChecked(true);
                }
                if (cursor.getInt(7) == 0) {                    //if the learnt field is showing "0"
                    learntCheckBox.setChecked(false);
                } else {
                    learntCheckBox.setChecked(true);
                }
                question.close();
                cursor.close();
            }
        }

        // Variant 5 only. It counts the rows returned for a due time of now plus 86400 seconds,
        // through queryDueCards for Quick Study or queryDueDates with "0" for a chapter, and shows
        // the Study Complete dialog when that count is zero.
        if (GlobalVariables.variant == 5) {        // for checking for Study Complete
                long dateNow = Calendar.getInstance().getTimeInMillis() / 1000;
                long dueDate = dateNow + (24 * 60 * 60);
                if (qBank.contentEquals("Quick Study")) {       //check if the qBank value passed is the quickstudy or a normal card list
                    cursor = database.queryDueCards(GlobalVariables.CourseConfig.getCourseFolder(),GlobalVariables.CourseConfig.getTrainerName(),"2",String.valueOf(dueDate));
                } else {
                    cursor = database.queryDueDates(GlobalVariables.CourseConfig.getCourseFolder(),GlobalVariables.CourseConfig.getTrainerName(),qBank,"0",String.valueOf(dueDate));
                }
                int count = cursor.getCount();
                cursor.close();
            // studyComplete limits this dialog to one showing per activity instance, even though
            // onStart runs again after each rating.
            if (count==0 && !studyComplete){
                AlertDialog.Builder studyCompleteBuilder = new AlertDialog.Builder(this);
                String title = "Study Complete";
                String message = "Congratulations.  All question due for study have been completed!";
                studyCompleteBuilder.setTitle(title);
                studyCompleteBuilder.setMessage(message);
                studyCompleteBuilder.setPositiveButton("OK", null);
                studyCompleteBuilder.show();
                studyComplete = true;
            }
        }

        // Closes the database opened above; the listeners reopen it with database.open() before
        // each read or write.
        database.helper.close();

        // Read fresh on each run, so a change made in the menu applies from the next card on.
        autoPlay = prefs.getBoolean("blnAutoPlay", false);
        // Taken from the view after loading, so it holds the shown question, or whatever the view
        // already held if no card was loaded.
        questionText = questionView.getText().toString();
        //for auto play only
        if (autoPlay) {
            // With auto-play on, the play button is hidden and the question is spoken through
            // SpeakQuestionTask 250 ms after onStart.
            btnPlayQ.setVisibility(View.GONE);
            //speak the question in the background after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SpeakQuestionTask speakQ = new SpeakQuestionTask();
                    speakQ.execute();
                }
            }, 250);
        } else {
            btnPlayQ.setVisibility(View.VISIBLE);
        }
        //method for when the question is clicked
        questionView.setOnClickListener(new View.OnClickListener() {
            // Tapping the question toggles speech: it stops anything being spoken, otherwise it
            // reads the question view's text.
            public void onClick(View v) {
                if (speech.isSpeaking()) {
                    speech.stop();
                } else {
                    speakText(FlashcardQuestionActivity.this, questionView.getText().toString());
                }
            }
        });
        //for when the speaker button is clicked
        btnPlayQ.setOnClickListener(new View.OnClickListener() {
            // Same toggle as tapping the question, reading the questionText field.
            public void onClick(View v) {
                if (speech.isSpeaking()) {
                    speech.stop();
                } else {
                    speakText(FlashcardQuestionActivity.this, questionText);
                }
            }
        });
        //for the timer button
        btnTimer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the timer only when the upgrade is bought; otherwise the tap does nothing.
                prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                upgradePurchased = prefs.getBoolean("blnUpgradePurchased", false);
                if (upgradePurchased) {
                    Intent iTimer = new Intent(FlashcardQuestionActivity.this, TimerActivity.class);
                    startActivity(iTimer);
                }
            }
        });
        //for the locked image
        iLocked.setOnClickListener(new View.OnClickListener() {
            // Sends users without the upgrade to the upgrade screen; once the upgrade is bought,
            // onStart hides the icon.
            public void onClick(View v) {
                prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                upgradePurchased = prefs.getBoolean("blnUpgradePurchased", false);
                if (upgradePurchased == false) {
                    Intent iUpgrade = new Intent(FlashcardQuestionActivity.this, UpgradeSplashActivity.class);
                    startActivity(iUpgrade);
                }
            }
        });
        //for the showAnswerButton
        btnShowAnswer.setOnClickListener(new View.OnClickListener() {
            // Reveals the answer and the rating buttons and hides itself. With auto-play on, the
            // answer is spoken 500 ms later through SpeakAnswerTask.
            public void onClick(View v) {
                answerView.setVisibility(View.VISIBLE);
                nextButtonsLayout.setVisibility(View.VISIBLE);
                btnShowAnswer.setVisibility(View.GONE);
                //speak the answer in the background after a short delay
                if (autoPlay) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SpeakAnswerTask speakA = new SpeakAnswerTask();
                            speakA.execute();
                        }
                    }, 500);
                }
            }
        });
        answerView.setOnClickListener(new View.OnClickListener() {
            // Toggles speech for the raw answerText, which speakText strips of markup.
            public void onClick(View v) {
                if (speech.isSpeaking()) {
                    speech.stop();
                } else {
                    speakText(FlashcardQuestionActivity.this, answerText);
                }
            }
        });
        ImageButton btnPreviousQ = (ImageButton) findViewById(R.id.btnPrevQ);
        btnPreviousQ.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reopens the last-rated card, saved in GlobalVariables.previousQuestionId, as a
                // single question, then closes this screen.
                Intent iPrevious = new Intent(FlashcardQuestionActivity.this, FlashcardQuestionActivity.class);
                iPrevious.putExtra("QBankString", qBank);
                iPrevious.putExtra("longRowID", GlobalVariables.previousQuestionId);
                // SearchType 3 sends the new instance into the single-question branch, where the
                // rating buttons finish the screen instead of moving to another card.
                iPrevious.putExtra("SearchType", 3);
                startActivity(iPrevious);
                finish();
            }
        });
        //fav field CheckBox
        favCheckBox.setOnClickListener(new View.OnClickListener() {
            // Reloads the user record and rewrites every column unchanged except position 6, which
            // is set to 1 when the box is now checked and 0 when unchecked. database.open must
            // come first because onStart closed the helper.
            public void onClick(View v) {
                database.open();
                cursor = database.getUserById(userId);
                if (((CheckBox) v).isChecked()) {
                    database.updateUserRecord(userId, cursor.getString(1), cursor.getString(2), cursor.getLong(3), cursor.getString(4), cursor.getLong(5), 1, cursor.getInt(7),cursor.getString(8),cursor.getString(9),cursor.getString(10),cursor.getLong(11),cursor.getLong(12),cursor.getLong(13));
                    favCheckBox.setChecked(true);
                } else {
                    database.updateUserRecord(userId, cursor.getString(1), cursor.getString(2), cursor.getLong(3), cursor.getString(4), cursor.getLong(5), 0, cursor.getInt(7),cursor.getString(8),cursor.getString(9),cursor.getString(10),cursor.getLong(11),cursor.getLong(12),cursor.getLong(13));
                    favCheckBox.setChecked(false);
                }
                cursor.close();
                database.helper.close();
            }
        });
        //learnt field CheckBox
        learntCheckBox.setOnClickListener(new View.OnClickListener() {
            // Same rewrite as the favourite box but for position 7, the Learnt flag. A learnt card
            // fails the Learnt = 0 filter of both deck queries, so it drops out of them from the
            // next card on.
            public void onClick(View v) {
                database.open();
                cursor = database.getUserById(userId);
                if (((CheckBox) v).isChecked()) {
                    database.updateUserRecord(userId, cursor.getString(1), cursor.getString(2), cursor.getLong(3), cursor.getString(4), cursor.getLong(5), cursor.getInt(6), 1,cursor.getString(8),cursor.getString(9),cursor.getString(10),cursor.getLong(11),cursor.getLong(12),cursor.getLong(13));
                    learntCheckBox.setChecked(true);
                } else {
                    database.updateUserRecord(userId, cursor.getString(1), cursor.getString(2), cursor.getLong(3), cursor.getString(4), cursor.getLong(5), cursor.getInt(6), 0,cursor.getString(8),cursor.getString(9),cursor.getString(10),cursor.getLong(11),cursor.getLong(12),cursor.getLong(13));
                    learntCheckBox.setChecked(false);
                }
                cursor.close();
                database.helper.close();
            }
        });
        // Tapping the notes text opens the same note editor as the pencil button, with the bank,
        // search type and user record id.
        userNotesView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent iNotes = new Intent(FlashcardQuestionActivity.this, UserNoteEdit.class);
                iNotes.putExtra("QBankString", qBank);
                iNotes.putExtra("SearchType",searchType);
                iNotes.putExtra("UserID",userId);
                startActivity(iNotes);
            }
        });
        ImageButton btnUserNotes = (ImageButton) findViewById(R.id.btnNote);
        btnUserNotes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i2 = new Intent(FlashcardQuestionActivity.this, UserNoteEdit.class);
                i2.putExtra("QBankString", qBank);
                i2.putExtra("SearchType",searchType);
                i2.putExtra("UserID",userId);
                startActivity(i2);
            }
        });
        final Button nextButtonEasy = (Button) findViewById(R.id.btnNextEasy);
        // Easy moves the card's Due a week ahead (604800 s = 7 x 86400). Variant 5 grows the gap
        // with position 11, which counts Easy ratings since the last Medium or Hard: 604800 x
        // e^(0.4 x count), truncated to a long. Count 0 gives 7 days, 2 about 1,346,000 s (15.6
        // days) and 6 about 6,667,000 s (77 days). From count 7 (about 9,946,000 s) the 7776000 s
        // cap applies.
        nextButtonEasy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                database.open();
                cursor = database.getUserById(userId);
                long dateNow = Calendar.getInstance().getTimeInMillis() / 1000;
                long additionalTime = 604800;
                if (GlobalVariables.variant == 5) {
                    long learntCount = cursor.getLong(11);
                    additionalTime = (long) (604800 * Math.pow((Math.exp(0.4)), learntCount));
                    if (additionalTime > 7776000) {
                        additionalTime = 7776000;   //at most 90 days of delay
                    }
                    // Logs the gap in whole days, using integer division by 86400.
                    Log.d(LOG_TAG,"Additionaltime - " + additionalTime / (60 * 60 * 24));
                }
                long dueDateEasy = dateNow + additionalTime;
                if (GlobalVariables.variant == 5) {
                    // Variant 5 also adds one to position 11; other variants write it back as
                    // read.
                    database.updateUserRecord(userId, cursor.getString(1), cursor.getString(2), cursor.getLong(3), cursor.getString(4), dueDateEasy, cursor.getInt(6), cursor.getInt(7),cursor.getString(8),cursor.getString(9),cursor.getString(10),cursor.getLong(11)+1,cursor.getLong(12),cursor.getLong(13));
                } else {
                    database.updateUserRecord(userId, cursor.getString(1), cursor.getString(2), cursor.getLong(3), cursor.getString(4), dueDateEasy, cursor.getInt(6), cursor.getInt(7),cursor.getString(8),cursor.getString(9),cursor.getString(10),cursor.getLong(11),cursor.getLong(12),cursor.getLong(13));
                }
                cursor.close();
                database.helper.close();
                // Stores the rated question's id in GlobalVariables.previousQuestionId. The
                // previous-question button passes that value as longRowID with SearchType 3 to
                // reopen this card.
                GlobalVariables.previousQuestionId = questionId;
                // A single-question screen closes after rating. A deck screen calls the lifecycle
                // methods directly: onPause stops speech, and onStart loads the card now first by
                // Due, since this one has just moved later.
                if (searchType == 3) {
                    finish();
                } else {
                    onPause();
                    onStop();
                    onRestart();
                    onStart();
                    onResume();
                }
            }
        });
        // Medium sets Due three days ahead (259200 s) for every variant. Variant 5 also resets
        // position 11 to 0, so the next Easy starts again at 7 days.
        final Button nextButtonMedium = (Button) findViewById(R.id.btnNextMedium);
        nextButtonMedium.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                database.open();
                cursor = database.getUserById(userId);
                long dateNow = Calendar.getInstance().getTimeInMillis() / 1000;
                long dueDateMedium = dateNow + (72 * 60 * 60);   //adds three days to the current date to move the question review on
                if (GlobalVariables.variant == 5) {
                    database.updateUserRecord(userId, cursor.getString(1), cursor.getString(2), cursor.getLong(3), cursor.getString(4), dueDateMedium, cursor.getInt(6), cursor.getInt(7),cursor.getString(8),cursor.getString(9),cursor.getString(10),0L,cursor.getLong(12),cursor.getLong(13));
                } else {
                    database.updateUserRecord(userId, cursor.getString(1), cursor.getString(2), cursor.getLong(3), cursor.getString(4), dueDateMedium, cursor.getInt(6), cursor.getInt(7),cursor.getString(8),cursor.getString(9),cursor.getString(10),cursor.getLong(11),cursor.getLong(12),cursor.getLong(13));
                }
                cursor.close();
                database.helper.close();
                // Saved before the screen changes so the previous-question button can reopen this
                // card.
                GlobalVariables.previousQuestionId = questionId;
                if (searchType == 3) {
                    finish();
                } else {
                    onPause();
                    onStop();
                    onRestart();
                    onStart();
                    onResume();
                }
            }
        });
        // Hard sets Due one day ahead (86400 s), the shortest gap, so the card returns soonest.
        // Like Medium, variant 5 resets position 11 to 0.
        final Button nextButtonHard = (Button) findViewById(R.id.btnNextHard);
        nextButtonHard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                database.open();
                cursor = database.getUserById(userId);
                long dateNow = Calendar.getInstance().getTimeInMillis() / 1000;
                long dueDateHard = dateNow + (24 * 60 * 60);   //adds a day to the current date to move the question review on by a day
                if (GlobalVariables.variant == 5) {
                    database.updateUserRecord(userId, cursor.getString(1), cursor.getString(2), cursor.getLong(3), cursor.getString(4), dueDateHard, cursor.getInt(6), cursor.getInt(7), cursor.getString(8),cursor.getString(9),cursor.getString(10),0L,cursor.getLong(12),cursor.getLong(13));
                } else {
                    database.updateUserRecord(userId, cursor.getString(1), cursor.getString(2), cursor.getLong(3), cursor.getString(4), dueDateHard, cursor.getInt(6), cursor.getInt(7),cursor.getString(8),cursor.getString(9),cursor.getString(10),cursor.getLong(11),cursor.getLong(12),cursor.getLong(13));
                }
                cursor.close();
                database.helper.close();
                GlobalVariables.previousQuestionId = questionId;
                if (searchType == 3) {
                    finish();
                } else {
                    onPause();
                    onStop();
                    onRestart();
                    onStart();
                    onResume();
                }
            }
        });
    }

    /**
     * Speaks the question off the UI thread. onPreExecute stops any current speech on the UI
     * thread, then doInBackground passes questionText to speakText.
     */
    public class SpeakQuestionTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //this method will be running on UI thread

            if (speech.isSpeaking()) {
                speech.stop();
            }
        }
        @Override
        protected Void doInBackground(Void... params) {
            //this method will be running on background thread
            questionView = (TextView) findViewById(R.id.txtQuestion);
            speakText(FlashcardQuestionActivity.this,questionText);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            //this method will be running on UI thread
        }
    }

    /**
     * Same pattern as SpeakQuestionTask but speaks answerText; it is used for auto-play after Show
     * Answer.
     */
    public class SpeakAnswerTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //this method will be running on UI thread

            if (speech.isSpeaking()) {
                speech.stop();
            }
        }
        @Override
        protected Void doInBackground(Void... params) {
            //this method will be running on background thread
            speakText(FlashcardQuestionActivity.this,answerText);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            //this method will be running on UI thread
        }
    }

    /**
     * Turns the text into a Spanned with Html.fromHtml and speaks its plain string, flushing
     * anything already queued; for example "<b>Yes</b>" is spoken as "Yes". Null or "" speaks
     * "Content not available" instead. It is static and takes the activity so the tasks and
     * listeners share one path to its speech engine.
     */
    public static void speakText(FlashcardQuestionActivity context, String strText) {
        if (strText != null && !"".equals(strText)) {
            Spanned sText = Html.fromHtml(strText);
            strText = sText.toString();
            context.speech.speak(strText,TextToSpeech.QUEUE_FLUSH,null);
        } else {
            context.speech.speak("Content not available",TextToSpeech.QUEUE_FLUSH, null);
        }
    }

    /**
     * Releases the speech engine when the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (speech != null) {
            speech.shutdown();
        }
        Log.d(LOG_TAG,"Destroy called from Q activity");
    }

    /**
     * Called by the engine created in onStart. A missing or unsupported language and a failed
     * start are only logged, so the speak calls elsewhere still go ahead.
     */
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            int result = speech.setLanguage(Locale.getDefault());
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e(LOG_TAG, "This Language is not supported");
            }
        } else {
            Log.e(LOG_TAG, "Initilization Failed!");
        }
    }

    /**
     * Stops speech when the screen leaves the foreground. The rating buttons also call it
     * directly, so any reading stops before the next card loads.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (speech != null) {
            speech.stop();
        }
        Log.d(LOG_TAG,"Pause called from Q activity");
    }

    /**
     * Re-reads blnAutoPlay each time the menu is shown, keeps the AutoPlay item for
     * onOptionsItemSelected, and sets its check mark from the stored flag.
     */
    @Override
    public boolean onPrepareOptionsMenu (Menu menu) {
        autoPlay = prefs.getBoolean("blnAutoPlay", false);
        autoPlayItem = menu.findItem(R.id.AutoPlay);
        if (autoPlay == false)  {
            autoPlayItem.setChecked(false);
        } else {
            autoPlayItem.setChecked(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Only logs. The rating buttons also call it directly between onStop and onStart, so anything
     * added here runs on every card change.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        Log.d(LOG_TAG,"Restart called from Q activity");
    }

    /**
     * Only logs; like onRestart, it also runs after each deck rating.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(LOG_TAG,"Resume called from Q activity");
    }

    /**
     * Only logs; the rating buttons call it before onRestart on each card change.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.d(LOG_TAG,"Stop called from Q activity");
    }
}

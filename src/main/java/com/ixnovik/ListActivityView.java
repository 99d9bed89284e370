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
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralazo.R;
import com.google.android.gms.ads.AdView;

import app.helpers.InterviewDatabase;
import app.helpers.ListRowBinder;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cursoradapter.widget.SimpleCursorAdapter;

/**
 * Lists the questions of the bank named by the "QBankString" extra, filtered by the "SearchType"
 * extra. Tapping a row opens that question in the flashcard viewer.
 */
public class ListActivityView extends AppCompatActivity {
	/**
	 * First visible row and its pixel offset. They are captured in onPause, kept across recreation
	 * through the saved-state bundle, and reapplied in onResume.
	 */
	public int scrollPosition = 0;
	public int scrollPosOffset = 0;
	public ListView List;
	public String QBankName;
	public int SearchType;
	public InterviewDatabase database;
	public Cursor cursor;
	public SharedPreferences prefs;
	public boolean Purchased;
	public String VersionName = "";
	public int VersionCode = 0;
	
	@Override
	public void onStop()
	{
		super.onStop();
		// Releases the cursor that onStart opened. onStart queries again each time the activity
		// becomes visible, so every open is paired with this close.
		cursor.close();
		Log.d("InterviewTrainerLog", "Stop called from List activity");
	}

	@Override
	public void onStart()
	{
		super.onStart();
		
		// Read previous search item
    	Intent PreviousIntent = getIntent();
    	QBankName = PreviousIntent.getStringExtra("QBankString");
    	// SearchType defaults to 0, meaning all questions, when the extra is absent. 1 selects
    	// favourites and 2 selects hidden (learnt) questions.
    	SearchType = PreviousIntent.getIntExtra("SearchType", 0);
    	
    	// Create Database Class
    	database = new InterviewDatabase(this);
    	
    	// Display QBank selected in heading
		TextView txtQBank = (TextView) findViewById(R.id.txtQBank);
		txtQBank.setText(QBankName);
		TextView txtReviewType = (TextView) findViewById(R.id.txtReviewType);
		txtReviewType.setText("");

		// Populate the cursor for the selected review type
		cursor = null;
		if (SearchType == 0)
		{
			txtReviewType.setText("Manage All Questions");
			
			// All questions, none hidden
			database.open();
			cursor = database.queryQuestionsByCategory(GlobalVariables.CourseConfig.getCourseFolder(),GlobalVariables.CourseConfig.getTrainerName(), QBankName);
			database.helper.close();
		}
		else if (SearchType == 1)
		{
			txtReviewType.setText("Manage Favourites");
			
			// Find all questions marked as Favourites
			database.open();
			// A row matches when its Category equals either the course folder or the trainer name,
			// and its Chapter equals the bank name. String.valueOf turns a null bank name into the
			// text "null" rather than a null bind argument.
			cursor = database.database.rawQuery("SELECT * FROM Questions, UserTable1 WHERE Questions._id = UserTable1.ID_CrossRef AND UserTable1.Fav = 1 AND (Questions.Category= ? OR Questions.Category= ?) AND Questions.Chapter= ?",
					new String[] {String.valueOf(GlobalVariables.CourseConfig.getCourseFolder()), String.valueOf(GlobalVariables.CourseConfig.getTrainerName()), String.valueOf(QBankName)});
			if (cursor != null)
			{
				cursor.moveToFirst();
			}
			database.helper.close();
		}
		else if (SearchType == 2)
		{
			txtReviewType.setText("Manage Hidden Questions");
			
			// Find all questions marked as Learnt
			database.open();
			cursor = database.queryLearntCards(GlobalVariables.CourseConfig.getCourseFolder(), GlobalVariables.CourseConfig.getTrainerName(), QBankName);
			database.helper.close();
		}
		
		// Capture the current layout's ListView & set its adapter which populates the View from the cursor
		List = (ListView)findViewById(R.id.lstViewQuestions);
		// The from and to arrays pair up by index and must stay the same length. Both "Question"
		// and "Learnt" target list_question, so the row binder can mark hidden questions on the
		// question text.
		String[] from = new String[] {"_id", "Question", "User_Notes", "Fav", "Learnt"};
		int[] to = new int[] {R.id.list_ID, R.id.list_question, R.id.imgListNotes, R.id.imgListFav, R.id.list_question};
		SimpleCursorAdapter DataAdapter = new SimpleCursorAdapter(this, R.layout.activity_list_display, cursor, from, to);
		// The binder is set after construction and before setAdapter, so the first rows drawn
		// already use it.
		DataAdapter.setViewBinder(new ListRowBinder(this));
		List.setAdapter(DataAdapter);

	    // Capture list item clicks.
		// Clicking a row will launch the Flashcard class.
		// The clicked row ID is stored in a long parameter attached to the calling intent together with the QBank name
		List.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(ListActivityView.this, FlashcardQuestionActivity.class);
				intent.putExtra("QBankString", QBankName);			// Send the name of the QBank to search
				intent.putExtra("longRowID", id);					// Send the id of the row clicked in list view
				// SearchType 3 tells the flashcard viewer to open the single row given by
				// longRowID. This also overwrites this activity's own filter field.
				SearchType = 3;
				intent.putExtra("SearchType", SearchType);	// Selected row by id
				startActivity(intent);
				// This list is closed, so Back from the flashcard viewer does not return to it.
				finish();
			}
		});

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Check for saved state
		if (savedInstanceState != null)
		{
			// Restores values stored by onSaveInstanceState. onResume applies them only once the
			// list has been built.
			scrollPosition = savedInstanceState.getInt("intScrollPosition");
			scrollPosOffset = savedInstanceState.getInt("intScrollPosOffset");
		}		

		setContentView(R.layout.activity_list_all);

		// Check if the current version is an upgrade
		prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE); 
		// A missing preference reads as not purchased, so ads are shown by default.
		Purchased = prefs.getBoolean("blnUpgradePurchased", false); 
		if (Purchased)
		{
			AdView mAdView = (AdView) findViewById(R.id.adView);
			mAdView.setVisibility(View.GONE);
		}

		// Load ads if upgrade not purchased
		// Use the Builder class for Ad request configuration to create an adRequest object.
		if (!Purchased)
		{
			AdView mAdView = (AdView) findViewById(R.id.adView);
			mAdView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
			mAdView.setVisibility(View.VISIBLE);
		}

		// Get the current version code & name from manifest.
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			VersionName = pInfo.versionName;
			// If the lookup fails, the defaults "" and 0 remain. These values only feed the
			// feedback and About texts.
			VersionCode = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_chapter_list, menu);
        
        // Enable the home/up button
		androidx.core.view.MenuCompat.setGroupDividerEnabled(menu, true);
		
		// Should we disable (not show) the purchase menu option if already upgraded
		prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE); 
		// The preference is read again on every menu build, so a purchase made elsewhere hides the
		// Purchase item.
		Purchased = prefs.getBoolean("blnUpgradePurchased", false); 
		if (Purchased)
		{
			// Remove buy app from menu as app already purchased
			menu.removeItem(R.id.Purchase);
		}
        
        return true;
    }
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Log.d("InterviewTrainerLog", "Destroy called from List activity");

	}	
	
	@Override
	public void onRestart()
	{
		super.onRestart();
		Log.d("InterviewTrainerLog", "Restart called from List activity");
	}	
	
	@Override
	public void onPause()
	{
		super.onPause();
		Log.d("InterviewTrainerLog", "Pause called from List activity");
		
		// Store the last visible entry in the list
		View v = List.getChildAt(0);
		scrollPosition = List.getFirstVisiblePosition();
        // The offset is measured from the list's top padding to match setSelectionFromTop. For
        // example, with 8px padding and the first row scrolled 30px up, getTop is -22 and the
        // offset is -30. An empty list has no child, so the offset is 0.
        scrollPosOffset = (v == null) ? 0 : (v.getTop() - List.getPaddingTop());

	}	
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Restore the stored scroll position of the list
		List.setSelectionFromTop(scrollPosition, scrollPosOffset);
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		// Saves the position captured in onPause. That runs before this method, so these values
		// are current.
		savedInstanceState.putInt("intScrollPosition", scrollPosition);
		savedInstanceState.putInt("intScrollPosOffset", scrollPosOffset);
		super.onSaveInstanceState(savedInstanceState);  // always call super method
	}
	


    /**
     * Menu item selected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

        	case R.id.Help:
            	// Display a simple window of text in an Alert
            	String strHelp = "";
            	AlertDialog.Builder builder = new AlertDialog.Builder(this);
            	// Variant 5 uses a different product name in the help title text.
            	if (GlobalVariables.variant == 5) {
	            	strHelp = "Welcome to our " + "A320 Pilot Flashcard Trainer" + "\n\n" + "This page displays a list of all questions within a Study Module, even the hidden questions you may have marked as learnt.\n\nYou can select any question and edit them in the flashcard viewer.\n";
	            	builder.setTitle("Help"); builder.setMessage(strHelp);
            	}
            	else
            	{
	            	strHelp = "Welcome to our " + "Professional Interview Trainer" + "\n\n" + "This page displays a list of all questions within a Study Module, even the hidden questions you may have marked as learnt.\n\nYou can select any question and edit them in the flashcard viewer.\n";
	            	builder.setTitle("Help"); builder.setMessage(strHelp);
            	}
            	builder.setPositiveButton("OK", null);
            	builder.show();
            	break;

        	// finish() only schedules closing the activity. The clearing loop below still runs in
        	// full within this call.
        	case R.id.ClearLearnt:
				// Clear all Learnt flags in the trainer
        		// Finish the current activity
        		finish();
        		// Find all questions marked as Learnt
        		database.open();
        		// This local cursor shadows the field, so the list's own cursor stays open until
        		// onStop.
        		Cursor cursor = database.queryLearntCards(GlobalVariables.CourseConfig.getCourseFolder(),GlobalVariables.CourseConfig.getTrainerName(), QBankName);
        		// If questions found, remove the Learnt flag from all records
        		if (cursor!=null)
        		{
        			cursor.moveToFirst();
        			// With no learnt rows the loop body never runs.
        			long rowCount = cursor.getCount();
        			for (int i = 0; i < rowCount; i++)
        			{
        				// The column indices must follow the row order returned by
        				// queryLearntCards. Every value is copied back unchanged except index 7,
        				// which is forced to 0 to clear the Learnt flag.
        				database.updateUserRecord(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3), cursor.getString(4), cursor.getLong(5), cursor.getInt(6), 0, cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getLong(11), cursor.getLong(12), cursor.getLong(13));
        				cursor.moveToNext();
        			}        			
        			cursor.close();
        		}
        		// Let the user know all questions are now cleared.
        		Toast.makeText(ListActivityView.this, "All questions are now unhidden.", Toast.LENGTH_LONG).show();
        		database.helper.close();
        		break;
        	
        	case R.id.Feedback:
        		Intent Feedback = new Intent(android.content.Intent.ACTION_SEND);
        		Feedback.setType("text/email");
        		Feedback.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "feedback@trainer.example" });
        		Feedback.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback");
        		// The body carries the package name and version name and code, so a report
        		// identifies the installed build.
        		String SendFeedbackText = "Dear Sam,\nReference - " + getPackageName() + " v" + VersionName + "/" + VersionCode + "\n";
        		Feedback.putExtra(android.content.Intent.EXTRA_TEXT, SendFeedbackText);
        		startActivity(Intent.createChooser(Feedback, "Send Feedback:"));
        		break;
        	
			case R.id.Purchase:
        	    Intent Upgrade = new Intent(this, UpgradeSplashActivity.class);
        	    startActivity(Upgrade);					
				break;

        	case R.id.Register:
        		startActivity(new Intent(this, SignUpActivity.class));
        		break;

			case R.id.Rate:
				// Lead customer to Play Store.
				Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id="+getPackageName()));
				startActivity(i);
				break;
        
        	case R.id.Disclaimer:
        		// Display a simple window of text in an Alert
        		builder = new AlertDialog.Builder(this);
        		String Disclaimer = GlobalVariables.getDisclaimer() + "\n\n v" + VersionName + "/" + VersionCode;
        		builder.setTitle("About"); builder.setMessage(Disclaimer);
        		builder.setPositiveButton("OK", null);
        		builder.show();
        		break;

        	case R.id.AllPlayStoreApps:
        		String developerPage = "http://play.google.com/store/apps/developer?id=Sample+Developer&hl=en_GB";
        		Intent goToMarket = new Intent(Intent.ACTION_VIEW,Uri.parse(developerPage));
        		startActivity(goToMarket);
        		break;

			// Share this app via email.
        	case R.id.Share:
        		Intent EmailItem = new Intent(android.content.Intent.ACTION_SEND);
        		EmailItem.setType("text/email");
        		EmailItem.putExtra(android.content.Intent.EXTRA_SUBJECT, "Check out this great app!");
        		String shareText = "I've been using this app and think you'll like it too.  Check it out in the Play App Store.\n\n";
        		EmailItem.putExtra(android.content.Intent.EXTRA_TEXT, shareText + "http://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n or search the Play Store using the name of the app :- \n\n" + getString(R.string.app_name) + "\n\nCheers.\n\n");
        		startActivity(Intent.createChooser(EmailItem, "Share this application with others:"));
        		break;

			// Return to the chapter menu
            case android.R.id.home:
        		Intent returnIntent = new Intent(this, ChapterMenuActivity.class);
        		// Bring the chapter menu back to the front
        		returnIntent.putExtra("QBankString", QBankName);
        		// REORDER_TO_FRONT brings an existing chapter menu forward instead of stacking a
        		// new copy. Finishing this activity keeps it from remaining beneath.
        		returnIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        		startActivity(returnIntent);
        		// Finish the current activity
        		finish();
        		break;
        }
        return true;
    }	
}

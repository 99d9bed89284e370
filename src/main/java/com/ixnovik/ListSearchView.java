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

import com.bralazo.R;
import com.google.android.gms.ads.AdView;

import app.helpers.InterviewDatabase;
import app.helpers.SearchRowBinder;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuCompat;
import androidx.cursoradapter.widget.SimpleCursorAdapter;

/**
 * Shows questions from both categories whose question or answer text contains the "txtSearch"
 * extra, including hidden ones.
 */
public class ListSearchView extends AppCompatActivity {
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
		// Closes the list's cursor from onStart.
		cursor.close();
		Log.d("InterviewTrainerLog", "Stop called from List activity");
	}

	@Override
	public void onStart()
	{
		super.onStart();
    	
		// Read previous search criteria from the search intent.
    	Intent PreviousIntent = getIntent();
		// This text is wrapped in % for LIKE, so it matches anywhere in the text. Any % or _ it
		// contains also acts as a wildcard. A null extra is concatenated as "null", giving
		// "%null%".
		String strQuestion = PreviousIntent.getStringExtra("txtSearch");
    	
    	// Create Database Class
    	database = new InterviewDatabase(this);
    	
		// Display heading
		TextView txtQBank = (TextView) findViewById(R.id.txtQBank);
		txtQBank.setText("Search Results");
		TextView txtReviewType = (TextView) findViewById(R.id.txtReviewType);
		txtReviewType.setText("");

		// Execute search query
		cursor = null;
		// No review-type filter applies to search results, so this line is removed from the layout
		// entirely.
		txtReviewType.setVisibility(View.GONE);

		// Get all results irrespective of whether hidden
		database.open();
		// The explicit column list supplies the five columns the adapter maps, plus Chapter. The
		// join limits results to questions that have a matching UserTable1 row.
		cursor = database.database.rawQuery("SELECT Questions._id, Questions.Question, UserTable1.User_Notes, UserTable1.Fav, UserTable1.Learnt, Questions.Chapter FROM Questions, UserTable1 WHERE Questions._id = UserTable1.ID_CrossRef AND (Questions.Question LIKE ? OR Questions.Answer LIKE ?) AND (Questions.Category= ? OR Questions.Category= ?)",
				new String[] {"%" + strQuestion + "%", "%" + strQuestion + "%", String.valueOf(GlobalVariables.CourseConfig.getCourseFolder()), String.valueOf(GlobalVariables.CourseConfig.getTrainerName())});
		if (cursor != null)
		{
			cursor.moveToFirst();
		}
		database.helper.close();
		
		// Populate list view from the cursor
		List = (ListView)findViewById(R.id.lstViewQuestions);
		String[] from = new String[] {"_id", "Question", "User_Notes", "Fav", "Learnt"};
		int[] to = new int[] {R.id.list_ID, R.id.list_question, R.id.imgListNotes, R.id.imgListFav, R.id.list_question};
		SimpleCursorAdapter DataAdapter = new SimpleCursorAdapter(this, R.layout.activity_list_display, cursor, from, to);
		DataAdapter.setViewBinder(new SearchRowBinder(this));
		List.setAdapter(DataAdapter);

	    // Capture list item clicks.
		// Clicking a row will launch the Flashcard class.
		// The clicked row ID is stored in a long parameter attached to the calling intent together with the QBank name
			List.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(ListSearchView.this, FlashcardQuestionActivity.class);
				// Populate cursor with the selected record so we can get the QBank name from column index 2
				database.open();
				// Queries the question again by id to read its bank name at column index 2. The
				// flashcard viewer needs that bank name, and results can span several banks. The
				// list keeps the field cursor, which onStop closes.
				Cursor question = database.getQuestionById(id);
				database.helper.close();
					
				QBankName = question.getString(2);
				question.close();
				intent.putExtra("QBankString", QBankName);			// Send the name of the QBank to search
				intent.putExtra("longRowID", id);					// Send the id of the row clicked in list view
				SearchType = 3;
				// SearchType 3 opens the single row given by longRowID. This activity is not
				// finished, so Back returns to the results.
				intent.putExtra("SearchType", SearchType);			// Selected row by id
				startActivity(intent);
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
			scrollPosition = savedInstanceState.getInt("intScrollPosition");
			scrollPosOffset = savedInstanceState.getInt("intScrollPosOffset");
		}

		// Shares the same layout as the bank list, so ids such as lstViewQuestions and adView must
		// exist in it.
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
			// If the lookup fails, "" and 0 remain and appear in the feedback and About texts.
			VersionCode = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        
        // Enable the home/up button
		MenuCompat.setGroupDividerEnabled(menu, true);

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
        // The offset is measured from the top padding to match setSelectionFromTop. With no
        // visible child the offset is 0.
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
		// Saves the position captured in onPause, which runs before this method.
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

		// Return to the previous activity
        case android.R.id.home:
    		// Unlike the bank list, Home simply closes this screen and returns to whatever started
    		// the search.
    		finish();
    		break;
    		
        	case R.id.Help:
            	// Display a simple window of text in an Alert
            	String strHelp = "";
            	AlertDialog.Builder builder = new AlertDialog.Builder(this);
            	// Variant 5 uses a different product name in the help title text.
            	if (GlobalVariables.variant == 5) {
	            	strHelp = "Welcome to our " + "A320 Pilot Flashcard Trainer" + "\n\n" + "This page displays the results of your search, even the hidden questions you may have marked as learnt.\n\nYou can select any question and edit them in the flashcard viewer.\n";
	            	builder.setTitle("Help"); builder.setMessage(strHelp);
            	}
            	else
            	{
	            	strHelp = "Welcome to our " + "Professional Interview Trainer" + "\n\n" + "This page displays the results of your search, even the hidden questions you may have marked as learnt.\n\nYou can select any question and edit them in the flashcard viewer.\n";
	            	builder.setTitle("Help"); builder.setMessage(strHelp);
            	}
            	builder.setPositiveButton("OK", null);
            	builder.show();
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
        	
        	case R.id.Feedback:
        		Intent Feedback = new Intent(android.content.Intent.ACTION_SEND);
        		Feedback.setType("text/email");
        		Feedback.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "feedback@trainer.example" });
        		Feedback.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback");
        		// The body carries the package name and version, so a report identifies the
        		// installed build.
        		String SendFeedbackText = "Dear Sam,\nReference - " + getPackageName() + " v" + VersionName + "/" + VersionCode + "\n";
        		Feedback.putExtra(android.content.Intent.EXTRA_TEXT, SendFeedbackText);
        		startActivity(Intent.createChooser(Feedback, "Send Feedback:"));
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
        }
        return true;
    }	
}

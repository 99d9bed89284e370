/*
 * Builds the home screen of a study app. It picks two lists of module names from
 * GlobalVariables.CourseConfig, chosen by the build variant and the stored upgrade flag. On every
 * resume it rebuilds a table of tappable module buttons and, while not upgraded, a second table of
 * locked ones. onCreate must run before onResume, because onResume reads the name and button
 * arrays set up there. Module buttons open ChapterMenuActivity, locked buttons open
 * UpgradeSplashActivity, and the options menu leads to search, help, rating, sign-up, feedback,
 * purchase, share and about screens, with banner and interstitial ads loaded only while the flag
 * is false.
 */
package com.ixnovik;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bralazo.R;
import com.google.android.gms.ads.AdView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import app.helpers.InterviewDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MainActivity extends AppCompatActivity {

	/**
	 * Buttons are stored at 1-based indexes that equal their view ids, so slot 0 is never filled.
	 */
	public Button[] chapterButtons;
	public Button[] lockedButtons;

    /**
     * Names of the modules the user may open; the name at index i belongs to the button with id
     * i+1.
     */
    public String[] chapterDatabaseNames;
    /**
     * Names shown with a lock icon; the table for them is built only while the upgrade flag is
     * false.
     */
    public String[] lockedModuleNames;

    public InterviewDatabase dbHelper;
    public String searchText = "";

	/**
	 * Scratch values rewritten for each module button in onResume when the variant is 5;
	 * afterwards they hold the last module's values.
	 */
	public String dueSummary;
	public int firstDueSeconds;
	public String lastDueDate = "";
    /**
     * 1-based position of the button being built, reused as the loop counter for both tables.
     */
    public int currentRowIndex = 0;
    public String versionName = "";
	public int versionCode = 0;

    public Button totalDueTodayButton;

    public SharedPreferences prefs;
	/**
	 * Read from "MyPrefs" key "blnUpgradePurchased"; an absent key counts as not upgraded.
	 */
	public boolean upgradePurchased;
	/**
	 * Stays null when upgraded, which the click handlers check before showing an ad.
	 */
	public InterstitialAd interstitialAd;



    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Check for in-app purchase
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        upgradePurchased = prefs.getBoolean("blnUpgradePurchased", false);

        //ChapterDatabaseNames used for the Full version buttons
        if (GlobalVariables.variant == 1) {
            if (!upgradePurchased) {
                chapterDatabaseNames = GlobalVariables.CourseConfig.pilotTopicsFirstHalf;
            } else {
                chapterDatabaseNames = GlobalVariables.CourseConfig.allPilotTopics;
            }
        } else if (GlobalVariables.variant == 2) {
            if (!upgradePurchased) {
                chapterDatabaseNames = GlobalVariables.CourseConfig.engineerTopicsFirstHalf;
            } else {
                chapterDatabaseNames = GlobalVariables.CourseConfig.allEngineerTopics;
            }
        } else if (GlobalVariables.variant == 3) {
            if (!upgradePurchased) {
                chapterDatabaseNames = GlobalVariables.CourseConfig.generalTopicsFirstHalf;
            } else {
                chapterDatabaseNames = GlobalVariables.CourseConfig.allGeneralTopics;
            }
        } else if (GlobalVariables.variant == 5) {
            if (!upgradePurchased) {
                chapterDatabaseNames = GlobalVariables.CourseConfig.a320TopicsFirstHalf;
            } else {
                chapterDatabaseNames = GlobalVariables.CourseConfig.allA320Topics;
            }
        } else {
            chapterDatabaseNames = null;
        }

        //ChapterDatabaseNames used for the locked Lite buttons
        if (GlobalVariables.variant == 1) {
            if (!upgradePurchased) {
            lockedModuleNames = GlobalVariables.CourseConfig.pilotTopicsSecondHalf;
            } else {
                lockedModuleNames = GlobalVariables.CourseConfig.noPilotTopics;
            }
        } else if (GlobalVariables.variant == 2) {
            if (!upgradePurchased) {
                lockedModuleNames = GlobalVariables.CourseConfig.engineerTopicsSecondHalf;
            } else {
                lockedModuleNames = GlobalVariables.CourseConfig.noEngineerTopics;
            }
        } else if (GlobalVariables.variant == 3) {
            if (!upgradePurchased) {
                lockedModuleNames = GlobalVariables.CourseConfig.generalTopicsSecondHalf;
            } else {
                lockedModuleNames = GlobalVariables.CourseConfig.noGeneralTopics;
            }
        } else if (GlobalVariables.variant == 5) {
            if (!upgradePurchased) {
                lockedModuleNames = GlobalVariables.CourseConfig.a320TopicsSecondHalf;
            } else {
                lockedModuleNames = GlobalVariables.CourseConfig.noA320Topics;
            }
        } else {
            lockedModuleNames = null;
        }

        // Sized length+1 to fit the 1-based indexes: for 10 names the array has 11 slots and
        // buttons go in slots 1 to 10.
        chapterButtons = new Button[chapterDatabaseNames.length + 1];
        lockedButtons = new Button[lockedModuleNames.length + 1];

        totalDueTodayButton = (Button) findViewById(R.id.btnTotalDueToday);
        //Check for in-app purchase
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        upgradePurchased = prefs.getBoolean("blnUpgradePurchased", false);

        // Upgraded users get neither the banner nor the txtHidden view.
        if(upgradePurchased){
            AdView mAdView = (AdView) findViewById(R.id.adView);
            mAdView.setVisibility(View.GONE);
			TextView txtHidden = (TextView)findViewById(R.id.txtHidden);
			txtHidden.setVisibility(View.GONE);
        }

		if(!upgradePurchased) {

			// Creating and loading the interstitial here lets an ad be ready by the first module
			// tap.
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

			interstitialAd.loadAd(new AdRequest.Builder().build());


			// Reloading on close means a later tap can show another ad rather than finding it
			// already used.
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					// Load the next interstitial.
					interstitialAd.loadAd(new AdRequest.Builder().build());
				}
			});

			AdView mAdView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
			mAdView.setVisibility(View.VISIBLE);

		}

        {
            try {
                // Version name and code feed the feedback mail body and the About dialog; if the
                // lookup fails they keep "" and 0.
                PackageManager manager = this.getPackageManager();
                PackageInfo info = manager.getPackageInfo(
                        this.getPackageName(), 0);
                versionName = info.versionName;
                versionCode = info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Re-reads the flag so the menu matches the value stored when the menu is built.
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        upgradePurchased = prefs.getBoolean("blnUpgradePurchased", false);
        
        if(upgradePurchased){
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_main_search, menu);
        } else {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_main, menu);
        }
	    
	    MenuCompat.setGroupDividerEnabled(menu, true);

		// Drops the Purchase entry from the inflated menu when upgraded; removeItem does nothing
		// if that menu has no such item.
		if(upgradePurchased){
			menu.removeItem(R.id.Purchase);			
		}
	    
	    return true;
	}
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();


		// The entered text goes to ListSearchView as extra "txtSearch" and is also kept in
		// searchText; Cancel starts nothing.
		if (id == R.id.Search) {
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle("Search");
				// Set an EditText view to get user input
				final EditText input = new EditText(this);
				input.setInputType(InputType.TYPE_CLASS_TEXT);
				alert.setView(input);

				alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						searchText = input.getText().toString();
						final Intent intent = new Intent(MainActivity.this, ListSearchView.class);
						intent.putExtra("txtSearch", searchText);
						startActivity(intent);
					}
				});

				alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});

				alert.show();
			return true;
		}

		if (id == R.id.Help) {
			AlertDialog.Builder adb=new AlertDialog.Builder(this);
			String message = "";
			// Variant 5 gets its own welcome title; the rest of the message is the same.
			if (GlobalVariables.variant == 5) {
				message = "Welcome to our A320 Pilot Flashcard Trainer" +
						"\n\nFrom here you can select the Study Modules you want to review." +
						"\n\nThe Lite version of the application will only allow you to select " +
						"the first few Study Modules, but all other facilities are available." +
						"\n\nI hope you like our app enough to purchase the full version.  " +
						"This will release all Study Modules in the pack and remove the advertising!\n";
			} else {
				message = "Welcome to our Professional Interview Trainer" +
						"\n\nFrom here you can select the Study Modules you want to review." +
						"\n\nThe Lite version of the application will only allow you to select " +
						"the first few Study Modules, but all other facilities are available." +
						"\n\nI hope you like our app enough to purchase the full version.  " +
						"This will release all Study Modules in the pack and remove the advertising!\n";
			}
			adb.setTitle("Help");
			adb.setMessage(message);
			adb.setPositiveButton("OK", null);
			adb.show();
			return true;
		}
		
		if (id == R.id.Rate) {
			 // Opens this package's store page in whatever app handles the URL.
			 String str ="http://play.google.com/store/apps/details?id=" + getPackageName();
			 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
		      startActivity(intent);
			 return true;
		} 
		
		if (id == R.id.Register) {
		    final Intent myintent = new Intent(this, SignUpActivity.class);
		    startActivity(myintent);
			return true;
		} 
		
		if (id == R.id.Feedback) {
			// Sent through a chooser; the body names the package and "v" followed by version name
			// and code, so a report identifies the build.
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/email");
			String emailTo = "feedback@studyapps.example";
			String subject = "Feedback";  
			sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailTo });
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);  
			String body = "Dear Sam,\n"+"Reference - "+getPackageName()+" v" + versionName + "/" + versionCode + "\n";
			sendIntent.putExtra(Intent.EXTRA_TEXT, body);
			startActivity(Intent.createChooser(sendIntent, "Send Feedback:"));
			return true;
		}

		if (id == R.id.Purchase) {
		    Intent myintent = new Intent(this, UpgradeSplashActivity.class);
		    startActivity(myintent);
			return true;
		}

		if (id == R.id.Share) {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/email");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out this great app!");
			sendIntent.putExtra(Intent.EXTRA_TEXT, "I've been using this app and think you'll like it too.  Check " +
					"it out in the Play App Store.\n\nhttp://play.google.com/store/apps/details?id="
					+ getPackageName() + "\n\n or search the Play Store using the name of the app :- " +
					"\n\n" + getString(R.string.app_name) + "\n\nCheers.\n\n" );
			startActivity(Intent.createChooser(sendIntent, "Share this application with others:"));
			return true;
		}

	    if (id == R.id.AllPlayStoreApps) {
		    String str ="http://play.google.com/store/apps/developer?id=Sample+Studio&hl=en_GB";
			 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
		      startActivity(intent);
			 return true;
		}

		// The About text is the shared disclaimer followed by the version line.
		if (id == R.id.Disclaimer) {
			AlertDialog.Builder disclaimerAdb = new AlertDialog.Builder(this);
			String disclaimer = GlobalVariables.getDisclaimer();
			String message = disclaimer
			+"\n\n"
					+" v"+versionName+"/"+versionCode;
			disclaimerAdb.setTitle("About");
			disclaimerAdb.setMessage(message);
			disclaimerAdb.setPositiveButton("OK", null);
			disclaimerAdb.show();
			return true;
		}


		// Respond to the action bar's Up/Home button
		switch (item.getItemId()) {
			// Up starts ContentsActivity with FLAG_ACTIVITY_CLEAR_TOP, which clears activities
			// above an existing instance, and then finishes this screen.
			case android.R.id.home:
				Intent upIntent = new Intent(this, ContentsActivity.class);
				upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(upIntent);
				finish();
				return true;
		}

		// Any other item is also reported as handled.
		return true;

	}
    
    @Override
    public void onResume() {
    	super.onResume();


		// Both tables are rebuilt on each resume so due counts and lock state are current;
		// removeAllViews keeps rows from piling up across resumes.
		final int buttonCount = chapterDatabaseNames.length;
    	TableLayout tableLayout = (TableLayout) findViewById(R.id.tableLayout1);
    	tableLayout.removeAllViews();
    	
		// Opened on each resume and closed through its helper at the end of this method.
		dbHelper = new InterviewDatabase(this);
		dbHelper.open();
				
		final float margin = 5;
		// 5 dp converted to pixels with the system display metrics and used as each row's bottom
		// margin; at density 2.0 that is 10 px.
		final float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,margin,Resources.getSystem().getDisplayMetrics());
		
		// Create then set up the layout params for the rows
		TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rowParams.setMargins(0, 0, 0, (int)padding);    	

		//Show the due today button with the number of cards due
		if(GlobalVariables.variant == 5) {
			// The due window ends 24 hours from now: the current epoch seconds plus 86400 is
			// passed as the upper bound.
			Long timeSinceEpoch = Calendar.getInstance().getTimeInMillis() / 1000;
			Long dayLater = timeSinceEpoch + 86400; //86400 is the number of seconds in a day
			Cursor cursor = dbHelper.queryDueCards(GlobalVariables.CourseConfig.getCourseFolder(), GlobalVariables.CourseConfig.getTrainerName(), "2", String.valueOf(dayLater));

			//Set visibility and text onto this button
			totalDueTodayButton.setVisibility(View.VISIBLE);
			totalDueTodayButton.setText("Quick Study\n" + cursor.getCount() + " Due Today");
			cursor.close();
		}

		currentRowIndex = 1;

		//Row being filled and the number of buttons it already holds
		TableRow currentRow = null;
		int rowChildCount = 0;

    	// Each row holds one button. A new row is added when the table is empty or its last row
    	// already has a child, so n names give n rows: the first pass creates row 1 with button 1,
    	// and the second finds it full and creates row 2.
    	while(currentRowIndex <= buttonCount) {
			// Create a new row if this is the first or if the last row is already full
			final int rowCount = tableLayout.getChildCount();
			if(rowCount > 0) {
				currentRow = (TableRow) tableLayout.getChildAt(rowCount-1);
				rowChildCount = currentRow.getChildCount();
			}
			if((rowCount == 0) || (rowChildCount == 1)) {
				currentRow = new TableRow(this);
				tableLayout.addView(currentRow);
				rowChildCount = 0;
			}

			currentRow.setLayoutParams(rowParams);

			if(rowChildCount < 1){
				//Add Buttons for modules that have questions
					chapterButtons[currentRowIndex] = new Button(this);
					currentRow.addView(chapterButtons[currentRowIndex], new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					if(GlobalVariables.variant==5){
						Long timeSinceEpoch = Calendar.getInstance().getTimeInMillis() / 1000;
						Long dayLater = timeSinceEpoch + 86400; //86400 is the number of seconds in a day
						// Per-module query over the same 24-hour window; its row count is the
						// module's number of due cards.
						Cursor cursor = dbHelper.queryDueDates(GlobalVariables.CourseConfig.getCourseFolder(), GlobalVariables.CourseConfig.getTrainerName(), chapterDatabaseNames[currentRowIndex - 1], "0", String.valueOf(dayLater));

						int cardCount = cursor.getCount();

						if (cardCount != 0) {
							// get date due of first card (after sorting by due date)
							firstDueSeconds = cursor.getInt(1);
							// Cast to long before multiplying, because an epoch-seconds value near
							// 1.7 billion times 1000 is far past the int range.
							long dueMillis = (long) firstDueSeconds * 1000;

							// the due date shown is limited to the current date
							if (dueMillis > timeSinceEpoch * 1000) {
								dueMillis = timeSinceEpoch * 1000;
							}

							// a due date of 1 marks questions that have not been studied yet
							if (firstDueSeconds != 1) {
								Date dateDue = new Date(dueMillis);
								SimpleDateFormat df2 = new SimpleDateFormat("d.MM.yy");
								String dateDueText = df2.format(dateDue);
								lastDueDate = dateDueText;
							} else {
								lastDueDate = "\n-* NEW Q's *-";
							}
						} else {
							//If there are currently no cards due, object to be shown in 'due date' is smiley face
							lastDueDate = "^_^";
						}

						cursor.close();
						Cursor queryQuestionsByCategoryCursor;
						queryQuestionsByCategoryCursor = dbHelper.queryQuestionsByCategory(GlobalVariables.CourseConfig.getCourseFolder(), GlobalVariables.CourseConfig.getTrainerName(), chapterDatabaseNames[currentRowIndex - 1]);
						int numberOfQuestionsInCategory = queryQuestionsByCategoryCursor.getCount();

						queryQuestionsByCategoryCursor.close();
						//This should give us something like, '1 of 18'
						dueSummary = " " + cardCount + " of " + numberOfQuestionsInCategory;

					} else {
						dueSummary = "";
					}

					// For variant 5 the label is the name, a newline, then for example " 3 of 18
					// due " plus the date, the new-questions label or the smiley when nothing is
					// due.
					if(GlobalVariables.variant != 5){
						//If currentRowIndex=5, then chapterDatabaseNames[4]
						chapterButtons[currentRowIndex].setText(chapterDatabaseNames[currentRowIndex-1]);
					} else {
						//The button also shows the due summary and the due date
						chapterButtons[currentRowIndex].setText(chapterDatabaseNames[currentRowIndex - 1] + "\n" + dueSummary + " due " + lastDueDate);
					}

					// The click handler turns this id back into the name with id-1, so ids must
					// stay aligned with the order of chapterDatabaseNames.
					chapterButtons[currentRowIndex].setId(currentRowIndex);
					chapterButtons[currentRowIndex].setBackgroundResource(R.drawable.border_textboxes);
					// Starts the chapter screen first, then shows an interstitial only if one has
					// finished loading.
					chapterButtons[currentRowIndex].setOnClickListener(new OnClickListener() {

							public void onClick(View view) {

								final Intent myintent = new Intent(MainActivity.this, ChapterMenuActivity.class);
								int id = view.getId();
								myintent.putExtra("QBankString", chapterDatabaseNames[id-1]);
								startActivity(myintent);

								// Check if an interstitial ad is ready to show
								if (interstitialAd != null && interstitialAd.isLoaded()) {
									interstitialAd.show();
								}
							}
						});

					// Set again on every variant-5 pass, each call replacing the previous
					// identical listener; it opens FlashcardQuestionActivity with "Quick Study"
					// and SearchType 0.
					if(GlobalVariables.variant==5){
						totalDueTodayButton.setOnClickListener(new OnClickListener() {

								public void onClick(View view) {

									final Intent myintent = new Intent(MainActivity.this, FlashcardQuestionActivity.class);

									myintent.putExtra("QBankString", "Quick Study");
									myintent.putExtra("SearchType", 0);
									startActivity(myintent);
									// Check if an interstitial ad is ready to show
									if (interstitialAd != null && interstitialAd.isLoaded()) {
										interstitialAd.show();
									}
								}
							});
						}
					}
				currentRowIndex++;
			}

		// Locked modules are listed only for free users and use the same one-button-per-row scheme
		// as above.
		if(!upgradePurchased){
			final int lockedButtonCount = lockedModuleNames.length;
			TableLayout lockedTableLayout = (TableLayout) findViewById(R.id.tableLayout2);
			lockedTableLayout.removeAllViews();
			currentRowIndex = 1;

			while(currentRowIndex <= lockedButtonCount) {
				// Create a new row if this is the first or if the last row is already full
				final int rowCount = lockedTableLayout.getChildCount();
				if(rowCount > 0) {
					currentRow = (TableRow) lockedTableLayout.getChildAt(rowCount-1);
					rowChildCount = currentRow.getChildCount();
				}
				if((rowCount == 0) || (rowChildCount == 1)) {
					currentRow = new TableRow(this);
					lockedTableLayout.addView(currentRow);
					rowChildCount = 0;
				}

				currentRow.setLayoutParams(rowParams);

				if(rowChildCount < 1){
					lockedButtons[currentRowIndex] = new Button(this);
					currentRow.addView(lockedButtons[currentRowIndex], new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					lockedButtons[currentRowIndex].setText(lockedModuleNames[currentRowIndex-1]);
					// Dimmed text and a lock icon on the left mark the module as unavailable;
					// tapping it opens the upgrade screen instead of a chapter.
					lockedButtons[currentRowIndex].setTextColor( getResources().getColor(R.color.Black_transparent_black_hex_8));
					lockedButtons[currentRowIndex].setBackgroundResource(R.drawable.border_textboxes);
					lockedButtons[currentRowIndex].setCompoundDrawablesWithIntrinsicBounds(R.drawable.lockicon_small, 0, 0, 0);
					lockedButtons[currentRowIndex].setOnClickListener(new OnClickListener() {

						public void onClick(View view) {

							final Intent myintent = new Intent(MainActivity.this, UpgradeSplashActivity.class);
							startActivity(myintent);
						}
					});
				}
					currentRowIndex++;
				}
			}

		// Closes the database opened at the top of onResume.
		dbHelper.helper.close();

	}
}

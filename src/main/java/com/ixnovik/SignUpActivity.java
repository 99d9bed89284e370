/*
 * Shows a sign-up form as a floating window. On Subscribe it saves the entered name and email to
 * "MyPrefs" and registers the address with a mailing-list service through MailingListClient. The
 * service reference and both marketing permission ids come from native methods in the
 * "information" library, loaded when the class is first used. onCreate sets the
 * "SignupDialogOpened" flag; Cancel or a submission clears it, and a submission also sets
 * "RegistrationComplete". The network calls run on a separate thread, which finishes the activity
 * in a finally block whether or not the calls succeed.
 */
package com.ixnovik;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import com.bralazo.R;
import com.meltetec.sdk.MailingListClient;
import com.meltetec.sdk.SdkConfiguration;
import com.meltetec.sdk.api.model.Contact;
import com.meltetec.sdk.api.model.ContactStatus;

import app.helpers.ShowMessageTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SignUpActivity extends Activity implements OnClickListener {

	/**
	 * Looked up again by the background task before it reads them.
	 */
	public EditText emailField;
	public EditText firstNameField;
	public EditText lastNameField;
	public Switch myMarketingSwitch;
	public Switch thirdPartyMarketingSwitch;
	/**
	 * Set inside the background task to "PAID" or "FREE" from the stored upgrade flag.
	 */
	public String subscriptionType;
	public SharedPreferences prefs;
	public String versionName = "";
	public int versionCode = 0;

	// Mailchimp SDK parameters supplied by the native library

	public native String getmcSignupRef();
	public native String getmcMyMarketing();
	public native String getmcThirdPartyMarketing();

	static {

		// Runs once when the class loads, before any native getter can be called; if the library
		// is missing, loading the class fails.
		System.loadLibrary("information");

	}

	
	/**
	 * Any configuration change closes the form rather than recreating it with its entered text.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Close the dialog when the configuration changes
		this.finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up);
		
		setTitle(getText(R.string.mc_dialog_title));
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
		
		//Version details are added as tags to the contact
		try {                 
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			versionName = info.versionName;
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);

	    int width = dm.widthPixels;
	    int height = dm.heightPixels;

	    // The window takes 80% of the screen width and 70% of its height: on a 1080x1920 display
	    // that is 864x1344 pixels.
	    getWindow().setLayout((int)(width*0.8), (int)(height*0.7));
		// A transparent window background lets only the layout's own background show.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		this.emailField = (EditText) findViewById(R.id.EMailField);
		this.firstNameField = (EditText) findViewById(R.id.FNameField);
		this.lastNameField = (EditText) findViewById(R.id.LNameField);
		
		Button subscribeButton = (Button) findViewById(R.id.SubscribeButton);
		subscribeButton.setOnClickListener(this);

		Button cancelButton = (Button) findViewById(R.id.CancelButton);
		cancelButton.setOnClickListener(this);


		myMarketingSwitch = (Switch) findViewById(R.id.swMyMarketing);
		// Both consents default to on; their state is read only when the submission is sent.
		myMarketingSwitch.setChecked(true);
		thirdPartyMarketingSwitch = (Switch) findViewById(R.id.swThirdPartyMarketing);
		thirdPartyMarketingSwitch.setChecked(true);
		//Get preferences Key-value pair reference
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        //Mark the signup dialog as opened and apply
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // apply writes in the background, so the flag is set without blocking the UI thread.
        prefsEditor.putBoolean("SignupDialogOpened", true);
		prefsEditor.apply();
		
	}
	
	@Override
	public void onClick(View view) {
		
		Log.d(getClass().getName(),"Clicked: " + view.toString());
		
        final SharedPreferences.Editor prefsEditor = prefs.edit();

		int id = view.getId();

		// Cancel clears the open flag, empties the three fields and closes the form.
		if(id == R.id.CancelButton) {
        	//Mark the signup dialog as closed and clear the form

			prefsEditor.putBoolean("SignupDialogOpened",false);
			prefsEditor.apply();

			emailField.setText("");
			firstNameField.setText("");
			lastNameField.setText("");
			this.finish();
		}
		
		else if(id == R.id.SubscribeButton) {
			//Before anything, check the email matches a regex expression
			if (android.util.Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString()).matches()) {
				Log.e("InterviewTrainerLog","email valid");
			} else {
				Log.e("InterviewTrainerLog","email invalid");
				runOnUiThread(new ShowMessageTask(this, "Please enter a valid email address." ));
			    return;
			}
			
			// Launch a thread to sign up in the background.
			Runnable signUpTask = new Runnable(){
				
				public void run(){
					
					emailField = (EditText) findViewById(R.id.EMailField);
					firstNameField = (EditText) findViewById(R.id.FNameField);
					lastNameField = (EditText) findViewById(R.id.LNameField);
					
					//Set our SharedPreferences for the completed registration and the entered details
					prefsEditor.putBoolean("RegistrationComplete", true);
					prefsEditor.putBoolean("SignupDialogOpened",false);
					prefsEditor.putString("txtEmail", emailField.getText().toString());
					prefsEditor.putString("txtFName", firstNameField.getText().toString());
					prefsEditor.putString("txtLName", lastNameField.getText().toString());
					prefsEditor.apply();
					
					//Values sent to Mailchimp for the contact
					String firstName = firstNameField.getText().toString();
					String lastName = lastNameField.getText().toString();
					String emailAddress = emailField.getText().toString();

					try {

						// build Dates for use with hidden merge fields
						Date today = Calendar.getInstance().getTime();

						// The native reference configures the client, initialize installs it, and
						// sharedInstance is read back; a null client throws, and the finally block
						// still closes the form.
						SdkConfiguration.Builder config = new SdkConfiguration.Builder(getApplicationContext(),getmcSignupRef());
						config.a_4 = false;
						config.b = true;
						MailingListClient.initialize(config.build());
						final MailingListClient client = MailingListClient.sharedInstance;
						// make sure the client is not null
						if (null == client) {
							throw new IllegalStateException(
									"You must call initialize first");
						}

						// check for app Locale
						Locale locales = getResources().getConfiguration().locale;
						// Country code of the current locale, such as "GB", sent as the LOCALE
						// merge field.
						final String LOCALE = locales.getCountry();
						Log.i("InterviewTrainerLog", "The local is " + LOCALE);

						// We now also require the currently active subscription
						// type.
						subscriptionType = (prefs.getBoolean(
								"blnUpgradePurchased", false)) ? "PAID" : "FREE";
						// Change-date fields: two-digit month, four-digit year, month/day/year,
						// and "ww" for the week of the year in the default locale.
						String mcMonthChanged = new SimpleDateFormat("MM")
								.format(today);
						String mcYearChanged = new SimpleDateFormat("yyyy")
								.format(today);
						String mcDateChanged = new SimpleDateFormat("MM/dd/yyyy")
								.format(today);
						String mcWeekChanged = new SimpleDateFormat("ww")
								.format(today);

						// first: status
						client
								.addOrUpdateContact(new Contact.Builder(emailAddress)
										.setContactStatus(ContactStatus.SUBSCRIBED)
										.build());
						Log.i("InterviewTrainerLog",
								"Contact added as Subscribed");

						// second: marketing permissions
						client
								.addOrUpdateContact(new Contact.Builder(emailAddress)
										.setMarketingPermission(
												getmcMyMarketing(),
												myMarketingSwitch.isChecked())
										.setMarketingPermission(
												getmcThirdPartyMarketing(),
												thirdPartyMarketingSwitch
														.isChecked()).build());
						Log.i("InterviewTrainerLog", "Marketing added as Subscribed");

						// third: merge fields

						client
								.addOrUpdateContact(new Contact.Builder(emailAddress)
										.setMergeField("FNAME", firstName)
										.setMergeField("LNAME", lastName)
										.setMergeField("FREEORPAID",
												subscriptionType)
										.setMergeField("APP_NAME",
												getPackageName())
										.setMergeField("MONTH_CHNG",
												mcMonthChanged)
										.setMergeField("YEAR_CHNGD", mcYearChanged)
										.setMergeField("DATE_CHNGD", mcDateChanged)
										.setMergeField("LOCALE", LOCALE)
										.setMergeField("WEEK_CHNG", mcWeekChanged)
										.addTag(getPackageName())
										.addTag(getPackageName() + " Version " + versionName)
										.addTag(getPackageName() + " Version Code " + String.valueOf((versionCode)))
										.build());

					} finally {
						// The form closes whether the calls succeed or throw; a thrown exception
						// still leaves the thread after finish runs.
						finish();
					}
				}
			};
			
			// The network calls run off the main thread, and the form stays open until the task
			// reaches its finally block. Subscribe is disabled meanwhile, so one task sends it.
			view.setEnabled(false);
			new Thread(signUpTask).start();
		}
		
	}

}

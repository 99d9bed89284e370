/*
 * Shows the home screen with three buttons and an options menu, and decides on start-up whether to
 * send the user to the upgrade or sign-up screen. Every decision reads flags from the private
 * preference file "MyPrefs". The purchase flag hides or shows the banner ad, the lock image and
 * the Purchase menu item, and it gates the timer screen. The ads are built in onCreate only when
 * no purchase is recorded, so interstitial can stay null, and each show call checks for null
 * first. onResume and the menu re-read the purchase flag so a value stored while another screen
 * was in front takes effect on return.
 */
package com.ixnovik;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bralazo.R;
import com.google.android.gms.ads.AdView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class ContentsActivity extends AppCompatActivity
{
	/**
	 * Handle to the private "MyPrefs" file; several callbacks reassign it before reading the
	 * purchase flag.
	 */
	public SharedPreferences sharedPref;
	/**
	 * Last value read of the stored purchase flag; onCreate, onResume, the menu builder and two
	 * click handlers refresh it, so between those calls it can lag behind the stored value.
	 */
	public boolean blnUpgradePurchased;
	/**
	 * Read once in onCreate; while it is false and nothing is purchased, the upgrade screen opens
	 * on every start.
	 */
	public boolean blnUpgradePurchasedMessageRead;
	/**
	 * Created only when no purchase is recorded at onCreate, so it stays null for users who have
	 * purchased.
	 */
	public InterstitialAd interstitial;
	/**
	 * Filled from the package info in onCreate and shown in the feedback text and the About
	 * dialog; they keep "" and 0 if the lookup fails.
	 */
	public String versionName = "";
	public int versionCode = 0;
	public ImageView mImage_locked;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contents);

		Button btnSTAR = (Button) findViewById(R.id.btnSTARhtml);
		Button btnTimer = (Button)findViewById(R.id.btnSTARTimer);
		Button btnQuestionBanks = (Button)findViewById(R.id.btnQuestionBanks);
		mImage_locked = (ImageView) findViewById(R.id.imageLocked);
		
		// Get version
		try 
		{
			// Looks up this app's own package; the catch keeps the default version values if it is
			// not found.
			PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = pInfo.versionName;
			versionCode = pInfo.versionCode;
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
		
		sharedPref = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		
		// Check preferences for registration flag
		boolean blnRegistered = false;
		blnRegistered = sharedPref.getBoolean("RegistrationComplete", false);
		
		blnUpgradePurchasedMessageRead = sharedPref.getBoolean("blnUpgradePurchasedMessageRead", false);
				
		// Check preferences for upgrade flag
		blnUpgradePurchased = sharedPref.getBoolean("blnUpgradePurchased", false);
		
		// Get the app usage from preferences
	    int cntOpenedXtimes = 0;
	    // This screen only reads the open count; nothing here increments it.
	    cntOpenedXtimes = sharedPref.getInt("cntOpenedXtimes", 0);
	    Log.i("InterviewTrainerLog","ContentsActivity onCreate() cntOpenedXtimes-" + cntOpenedXtimes);
	    
		// Purchased users get no banner and no lock image; the branch below makes both visible for
		// everyone else.
		if(blnUpgradePurchased == true)
		{
			AdView mAdView = (AdView) findViewById(R.id.adView);
			mAdView.setVisibility(View.GONE);
			mImage_locked.setVisibility(View.GONE);
		}
		
		if(!blnUpgradePurchased)
		{
			// Interstitial Ad
			interstitial = new InterstitialAd(ContentsActivity.this);
			interstitial.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
	        
	        // Begin loading your interstitial.
	        interstitial.loadAd(new AdRequest.Builder().build());

			// Loading again on close keeps a fresh ad ready for the next isLoaded check in the
			// STAR handler.
			interstitial.setAdListener(new AdListener()
			{
				@Override
				public void onAdClosed()
				{
					// Prepare the Interstitial Ad
					interstitial.loadAd(new AdRequest.Builder().build());
				}
			});
			  
			AdView mAdView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
			mAdView.setVisibility(View.VISIBLE);
			mImage_locked.setVisibility(View.VISIBLE);
			
            // Removing the state list animator drops the button's default press elevation
            // animation.
            btnTimer.setStateListAnimator(null);
			
		}

		// Variant 5 skips this menu: it re-reads the flag, opens the question screen straight away
		// and, unless purchased, shows the interstitial if one has already loaded; the finish()
		// call at the end of onCreate then closes this screen.
		if(GlobalVariables.variant == 5)
		{
			// Check preferences for upgrade flag
			blnUpgradePurchased = sharedPref.getBoolean("blnUpgradePurchased", false);
			
			Intent intMainActivity = new Intent(ContentsActivity.this, MainActivity.class);
			startActivity(intMainActivity);
			
			if(!blnUpgradePurchased == true)
			{
				// Show interstitial
				if (interstitial != null && interstitial.isLoaded())
					interstitial.show();
			}
		}

		// The upgrade screen opens when nothing is purchased and either the count is a multiple of
		// 17 or the message flag is false; otherwise an unregistered user sees sign-up when the
		// count is a multiple of 7. For example, an unpurchased count of 34 opens upgrade; a count
		// of 14 with the message flag true skips upgrade (14 % 17 = 14) and, if unregistered,
		// opens sign-up; a count of 0 passes both tests, so upgrade wins when unpurchased.
		if ((blnUpgradePurchased == false) && (((cntOpenedXtimes % 17) == 0) || (blnUpgradePurchasedMessageRead == false)))
		{
			Log.i("InterviewTrainerLog", "Item not purchased. Display ads - " + blnUpgradePurchasedMessageRead);
			Intent intUpgradeActivity = new Intent(ContentsActivity.this, UpgradeSplashActivity.class);
			startActivity(intUpgradeActivity);	
		}
		else if (!blnRegistered && ((cntOpenedXtimes % 7) == 0))
		{
			Intent intRegisterActivity = new Intent(ContentsActivity.this, SignUpActivity.class);
			startActivity(intRegisterActivity);
		}
				
		// Opens the question screen with no ad or purchase check.
		btnQuestionBanks.setOnClickListener(new View.OnClickListener()
			{	
				@Override
				public void onClick(View v)
				{
					Intent intQuestionsActivity = new Intent(ContentsActivity.this, MainActivity.class);
					startActivity(intQuestionsActivity);
				}

			}); 
		
		btnSTAR.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Re-read here so a purchase stored since onCreate suppresses the interstitial;
				// the STAR screen opens either way, and a loaded ad shows on top of it.
				blnUpgradePurchased = sharedPref.getBoolean("blnUpgradePurchased", false);
				
				Intent intSTARActivity = new Intent(ContentsActivity.this, StarTechniqueActivity.class);
				startActivity(intSTARActivity);
				
				if(!blnUpgradePurchased == true)
				{
					// Show interstitial
					if (interstitial != null && interstitial.isLoaded())
						interstitial.show();
				}
			}
		}); 

		
		btnTimer.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				// Check preferences for upgrade flag
				sharedPref = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
				// Purchased users reach the timer; everyone else goes to the upgrade screen
				// instead, because the two checks below are exact opposites.
				blnUpgradePurchased = sharedPref.getBoolean("blnUpgradePurchased", false);
				
				// Only allow access to the timer activity once Upgrade purchased
				if (blnUpgradePurchased)
				{
	                Intent intTimerActivity = new Intent(ContentsActivity.this, TimerActivity.class);
	                startActivity(intTimerActivity);
				}
				
				if(!blnUpgradePurchased == true)
			    {
					Intent intUpgradeActivity = new Intent(ContentsActivity.this, UpgradeSplashActivity.class);
					startActivity(intUpgradeActivity);		
				}
			}
		});
		
		// Runs after the listeners are set and after any upgrade or sign-up screen has been
		// started, so those screens still open while this one closes.
		if (GlobalVariables.variant == 5)
			finish();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Check preferences for upgrade flag
		sharedPref = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		// A fresh read each time the menu is built; a recorded purchase removes the Purchase item.
		blnUpgradePurchased = sharedPref.getBoolean("blnUpgradePurchased", false);

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		
		// Draws dividers between the menu's item groups.
		MenuCompat.setGroupDividerEnabled(menu, true);

		if (blnUpgradePurchased)
			menu.removeItem(R.id.Purchase);
		
		return true;
	}

	/**
	 * Each recognised item starts an action or dialog and returns true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
	    // Handle item selection
	    int itemId = item.getItemId();
	    
	    if (itemId == R.id.Help)
	    {
	        // Help
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        
	        builder.setTitle("Help");
	        	        	
	        builder.setMessage("Welcome to our Professional Interview Trainer\n" + "\n" + "From here you can view the STAR Technique or go to the Study Modules.\n");
	        
	        builder.setPositiveButton("OK", null);
	        
	        // Show the help
	        builder.show();
	        
	        return true;
	    }
	    else if (itemId == R.id.Rate)
	    {
	        // Navigate to Play Store to rate this application
	        Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName());
	        // ACTION_VIEW on the store details link for this package; the system picks the app
	        // that handles it.
	        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
	        startActivity(goToMarket);
	        
	        return true;
	    }
	    else if (itemId == R.id.Register)
	    {
			Intent intRegisterActivity = new Intent(ContentsActivity.this, SignUpActivity.class);
			startActivity(intRegisterActivity);
	        
	        return true;
	    }
	    else if (itemId == R.id.Feedback)
	    {
	        // Pass data to send feedback
	        Intent intFeedback = new Intent(Intent.ACTION_SEND);
			intFeedback.setType("text/email");
			intFeedback.putExtra(Intent.EXTRA_EMAIL, new String[] {"feedback@brightpath.example"});
			intFeedback.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
			intFeedback.putExtra(Intent.EXTRA_TEXT, "Dear Sam,\nReference - " + getPackageName() + " v" + versionName + "/" + versionCode + "\n");
			// The chooser lets the user pick the sending app each time.
			startActivity(Intent.createChooser(intFeedback, "Send Feedback:"));
	        
	        return true;
	    }
	    else if (itemId == R.id.Purchase)
	    {
	        Intent intUpgrade = new Intent(ContentsActivity.this, UpgradeSplashActivity.class);
			startActivity(intUpgrade);
			
			return true;
	    }
	    else if (itemId == R.id.Share)
	    {
	        // Pass data to allow user to share with others
	        Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/email");
			i.putExtra(Intent.EXTRA_SUBJECT, "Check out this great app!");
			// The text links to this package's store page and names the app from the app_name
			// resource.
			i.putExtra(Intent.EXTRA_TEXT, "I've been using this app and think you'll like it too.  " 
			+ "Check it out in the Play App Store.\n" + "\n" + "http://play.google.com/store/apps/details?id=" + getPackageName()
			+ "\n" + "\n or search the Play Store using the name of the app :- \n" + "\n" + getString(R.string.app_name) 
			+ "\n" + "\n" + "Cheers." + "\n" + "\n");
			
			startActivity(Intent.createChooser(i, "Share this application with others:"));
	        
	        return true;
	    }
	    else if (itemId == R.id.AllPlayStoreApps)
	    {
	        // Navigate to Play Store to display list of other apps
	        Uri uri = Uri.parse("http://play.google.com/store/apps/developer?id=Brightpath+Learning&hl=en_GB");
	        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
	        startActivity(goToMarket);
	        
	        return true;
	    }
	    else if (itemId == R.id.Disclaimer)
	    {
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        
	        // Appends the version to the variant-specific disclaimer; for example, versionName
	        // "1.0" and versionCode 3 give a final line " v1.0/3".
	        String strMessage = GlobalVariables.getDisclaimer();
	        strMessage += "\n\n v" + versionName + "/" + versionCode;
	        
	        builder.setTitle("About");
	        builder.setMessage(strMessage);
	        
		    builder.setPositiveButton("OK", null);
	        
		    // Show the disclaimer
	        builder.show();

	        return true;
	    }
	    
	    // Unmatched ids are still reported as handled.
	    return true;
	}
	
	@Override
	public void onResume() 
	{
	    super.onResume();
	    
		// Check preferences for upgrade flag
		sharedPref = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		// Re-read on each return to this screen so the banner and lock image match the stored
		// flag.
		blnUpgradePurchased = sharedPref.getBoolean("blnUpgradePurchased", false);
		
		if (blnUpgradePurchased == true)
		{
			AdView mAdView = (AdView) findViewById(R.id.adView);
			mAdView.setVisibility(View.GONE);
			mImage_locked.setVisibility(View.GONE);
		}
		
		if (blnUpgradePurchased == false)
		{
			AdView mAdView = (AdView) findViewById(R.id.adView);
			mAdView.setVisibility(View.VISIBLE);
			mImage_locked.setVisibility(View.VISIBLE);
		}
	}
}

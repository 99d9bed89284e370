/*
 * Shows a six-page guide to the STAR interview technique by loading local HTML pages into a
 * WebView one at a time. onCreate sets up the ad banner from a stored purchase flag, reads the
 * app's version details and starts at page 1. onStart then loads the page for currentPhase and
 * shows whichever of the Previous and Next buttons fit that page. Each button changes currentPhase
 * and then calls the pause, stop, restart, start and resume callbacks directly, so onStart runs
 * again and loads the new page. The options menu offers help, rating, sharing, feedback, upgrade
 * and about actions, and drops the Purchase item once the upgrade flag is set.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.bralazo.R;
import com.google.android.gms.ads.AdView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuCompat;

import com.google.android.gms.ads.AdRequest;

public class StarTechniqueActivity extends AppCompatActivity {

    public WebView webView;
    /**
     * Page number shown, from 1 to lastPhase; onStart builds the asset file name from it, so 3
     * loads StarTechnique3.html. It is set to 1 only in onCreate, so coming back from another
     * screen reloads the same page.
     */
    public int currentPhase;

    /**
     * Filled from the package info in onCreate; if that lookup throws, they keep 0 and the empty
     * string, and the feedback and about texts then show " v/0".
     */
    public int versionCode = 0;
    public String versionName = "";

    /**
     * Highest page; onStart hides Next on it and hides Prev on page 1, which keeps currentPhase
     * between 1 and 6.
     */
    public int lastPhase;

    //ADS
    public boolean upgradePurchased;

    /**
     * Assigned in onCreate and read again by onCreateOptionsMenu, which relies on onCreate having
     * run first.
     */
    public SharedPreferences prefs;


    /**
     * Both helpers only call onRestart on the given activity; the Next and Previous click handlers
     * use them between their direct onStop and onStart calls.
     */
    public static void reloadAfterNext(StarTechniqueActivity activity) {
        activity.onRestart();
    }
    public static void reloadAfterPrevious(StarTechniqueActivity activity) {
        activity.onRestart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_technique);

        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        upgradePurchased = prefs.getBoolean("blnUpgradePurchased", false);

        // With the stored upgrade flag set, the banner is removed from the layout; otherwise it is
        // shown and an ad request is sent.
        if (upgradePurchased) {
            AdView mAdView = (AdView) findViewById(R.id.adView);
            mAdView.setVisibility(View.GONE);
        } else {
            AdView mAdView = (AdView) findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);
            mAdView.loadAd(new AdRequest.Builder().build());
        }

        // retrieve version details
        try {
            PackageInfo  pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        currentPhase = 1;
        lastPhase = 6;

        webView = (WebView) findViewById(R.id.webStarTech);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reads the flag again instead of reusing the onCreate value, so the Purchase item follows
        // the stored preference at the time the menu is built.
        upgradePurchased = prefs.getBoolean("blnUpgradePurchased", false);
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuCompat.setGroupDividerEnabled(menu, true);

        if (upgradePurchased) {
            menu.removeItem(R.id.Purchase);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.Help) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            String helpText = "Welcome to our Professional Interview Trainer\n\nThese pages will explain how to use the STAR technique to answer interview questions efficiently.\n";
            alertDialog.setTitle("Help");
            alertDialog.setMessage(helpText);
            alertDialog.setPositiveButton("OK",null);
            alertDialog.show();
            return true;
        } else if (id == R.id.Rate) {
            // Opens the app's store page, built from the package name, with a view intent.
            Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);
            return true;
        } else if (id == R.id.Register) {
            Intent intent = new Intent(this, SignUpActivity.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.Feedback) {
            // Send feedback via email
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/email");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@trainerapps.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
            String appRef = "";
            // The message body names the package and the version as versionName/versionCode, from
            // the fields filled in onCreate.
            appRef = "Reference - " + getPackageName() + " v" + versionName +"/" + versionCode + "\n";
            intent.putExtra(Intent.EXTRA_TEXT, "Dear Sam,\n" + appRef);
            startActivity(Intent.createChooser(intent, "Send Feedback:"));
            return true;
        } else if (id == R.id.Purchase) {
            Intent intent = new Intent(this, UpgradeSplashActivity.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.Share) {
            // share this app
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/email");
            String emSub = "Check out this great app!";
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, emSub);
            String message = "I've been using this app and think you'll like it too.  Check it out in the Play App Store.\n\n";
            message = message + "http://play.google.com/store/apps/details?id=" + getPackageName() + "\n\n or search the Play Store using the name of the app :- \n\n" + getString(R.string.app_name) + "\n\nCheers.\n\n";
            emailIntent.putExtra(Intent.EXTRA_TEXT, message);
            startActivity(Intent.createChooser(emailIntent, "Share this application with others:"));
            return true;
        } else if (id == R.id.AllPlayStoreApps) {
            Uri uri = Uri.parse("http://play.google.com/store/apps/developer?id=Example+Apps&hl=en_GB");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);
            return true;
        } else if (id == R.id.Disclaimer) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            String disclaimerText = GlobalVariables.getDisclaimer();
            // About text is the shared disclaimer with the same version pair appended.
            disclaimerText = disclaimerText + "\n\n" + " v" + versionName + "/" + versionCode;
            alertDialog.setTitle("About");
            alertDialog.setMessage(disclaimerText);
            alertDialog.setPositiveButton("OK",null);
            alertDialog.show();
            return true;
        } else if (id == android.R.id.home) {
            // Up navigation closes this screen; the final return reports every item, including
            // unmatched ids, as handled.
            this.finish();
        }
        return true;
    }

    @Override
    public void onStart(){
        super.onStart();
        String url = "file:///android_asset/StarTechnique" + currentPhase + ".html";

        webView.loadUrl(url);
        webView.scrollTo(0, 0);

        Button btnNext = (Button) findViewById(R.id.btnNext);
        Button btnPrev = (Button) findViewById(R.id.btnPrev);

        // hide buttons by default
        btnPrev.setVisibility(View.GONE);
        btnNext.setVisibility(View.GONE);

        // Both buttons start hidden and are shown only where a neighbouring page exists: page 1
        // shows just Next, page 6 just Prev, pages 2 to 5 both.
        if (currentPhase != 1) {
            btnPrev.setVisibility(View.VISIBLE);
        }

        if (currentPhase != lastPhase) {
            btnNext.setVisibility(View.VISIBLE);
        }

        // The listeners are set again on every onStart, replacing the previous ones, so each click
        // moves exactly one page.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page number changes before the callbacks run so that the onStart they reach
                // loads the new page.
                currentPhase = currentPhase + 1;

                // run the lifecycle again to load the next page
                onPause();
                onStop();
                reloadAfterNext(StarTechniqueActivity.this);
                onStart();
                onResume();
            }
        });

        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same sequence as Next, one page back; Prev is hidden on page 1, so this never
                // goes below 1.
                currentPhase = currentPhase - 1;

                // run the lifecycle again to load the previous page
                onPause();
                onStop();
                reloadAfterPrevious(StarTechniqueActivity.this);
                onStart();
                onResume();
            }
        });
    }
}

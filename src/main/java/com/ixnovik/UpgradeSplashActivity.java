/*
 * Shows an upgrade window for the single in-app item "interviewtrainerlibrary.purchase.adremoval"
 * and keeps whether it is owned in the "blnUpgradePurchased" flag of the "MyPrefs" preferences.
 * onCreate connects billingClient, passes any in-app purchases it finds to handlePurchases, and
 * wires three views to purchase, which calls launchPurchaseFlow directly or after reconnecting.
 * launchPurchaseFlow queries the item's details, builds launch parameters and starts
 * ProxyBillingActivity with the returned buy intent; purchase results and launch failures reach d,
 * which routes purchase lists back into handlePurchases. handlePurchases checks each purchase with
 * verifyValidSignature, acknowledges new ones through purchaseAcknowledgeListener, and writes the
 * flag through savePurchaseState, which onCreate reads on the next start.
 */
package com.ixnovik;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralazo.R;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.meltetec.sdk.MailingListClient;
import com.meltetec.sdk.SdkConfiguration;
import com.meltetec.sdk.api.model.Contact;

import e.a.a.a.a0;
import e.a.a.a.b_2;
import e.a.a.a.c_2;
import e.a.a.a.d0;
import e.a.a.a.d_2;
import e.a.a.a.e0;
import e.a.a.a.e_2;
import e.a.a.a.f_2;
import e.a.a.a.g_2;
import e.a.a.a.h_2;
import e.a.a.a.i_2;
import e.a.a.a.j_2;
import e.a.a.a.m;
import e.a.a.a.q;
import e.a.a.a.r;
import e.a.a.a.t;
import e.a.a.a.w;
import e.a.a.a.z;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements h_2 so it can pass itself to each new d_2 as both arguments after the null;
 * launchPurchaseFlow also reaches this activity through client.d.b.a_4 and reports launch failures
 * to its d method.
 */
public class UpgradeSplashActivity extends Activity implements h_2 {

    static {System.loadLibrary("information");}

    /**
     * Holds the current connection object; purchase replaces it when it is not connected, and
     * launchPurchaseFlow, handlePurchases and onDestroy cast it to d_2, so it must always hold a
     * d_2.
     */
    public c_2 billingClient;
    /**
     * Filled from the installed package in onCreate and used in the tags of
     * subscribeEmailToMailchimp; it stays "" and 0 if the package lookup fails.
     */
    public String appVersionName = "";
    public int appVersionCode= 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_splash);

        // Both handles point to the same "MyPrefs" file; prefs is final because the checkbox
        // listener below captures it.
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        final SharedPreferences prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        //Lock screen orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        //If they already paid, don't continue
        boolean blnUpgradePurchased = getApplicationContext().getSharedPreferences("MyPrefs", MODE_PRIVATE)
                .getBoolean("blnUpgradePurchased", false);

        if(blnUpgradePurchased){
            Log.i("InterviewTrainerLog","Application purchased");
            // finish() only schedules the close, so the rest of onCreate still runs in this call,
            // including starting the connection.
            finish();
        }else{
            Log.i("InterviewTrainerLog","Application NOT purchased, continuing with check");
        }

        //Read the installed app's version name and code
        try {
            // Flags of 0 ask for no extra package data; versionName and versionCode come back on
            // the PackageInfo regardless.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersionName = pInfo.versionName;
            appVersionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //Adjust the width and height of the window
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // Sizes the window to 80% of the screen width and 70% of its height, truncated by the int
        // casts; a 1080 by 1920 screen gives an 864 by 1344 window.
        getWindow().setLayout((int) (width * .8), (int) (height * .7));
        //Change the background to transparent
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //Connect to Google Play service
        d_2 client = new d_2(null, this, this);
        // Stored before c is called so the connection callback's billingClient.b("inapp") uses
        // this same client.
        billingClient = client;

        // Only a result code a of 0 triggers the purchase check; any other code, and the b
        // callback, do nothing, so the saved flag keeps its old value.
        client.c(new e_2() {
            @Override
            public void a(g_2 billingResult) {
                if (billingResult.a == 0) {
                    //The billing program is loaded, now query purchases
                    List<Purchase> purchasesList =  billingClient.b("inapp").a;
                    // A non-empty list goes to handlePurchases; a null or empty list writes false,
                    // so a flag set on an earlier run is cleared when no in-app purchase is
                    // returned.
                    if (purchasesList != null && purchasesList.size() > 0)
                        handlePurchases(purchasesList);
                    else
                        savePurchaseState(false);
                }
            }

            @Override
            public void b() {

            }
        });

        final LinearLayout originalOwnerLayout = (LinearLayout) findViewById(R.id.linlayoutOriginalOwner);
        final TextView originalOwnersText = (TextView) findViewById(R.id.txtOriginalOwnersRead);
        CheckBox chkMarkAshRead = (CheckBox) findViewById(R.id.chkMarkAsRead);

        // Defaults to false, so the message layout stays visible until the checkbox below is
        // clicked once.
        boolean blnUpgradePurchasedMessageRead = prefs.getBoolean("blnUpgradePurchasedMessageRead",false);
        //If the user has already seen and marked read, don't show them again
        if(blnUpgradePurchasedMessageRead)
        {
            originalOwnerLayout.setVisibility(View.GONE);
            originalOwnersText.setVisibility(View.VISIBLE);
        }

        // Every click writes true and hides the layout, even a click that unchecks the box, so the
        // message cannot be brought back from here.
        chkMarkAshRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("blnUpgradePurchasedMessageRead",true);

                originalOwnerLayout.setVisibility(View.GONE);
                originalOwnersText.setVisibility(View.VISIBLE);

                // apply writes in the background; the views change at once whether or not the
                // write has finished.
                editor.apply();

            }
        });

        Button btnContactUs = (Button)findViewById(R.id.btnOriginalOwners);
        // Opens a chooser for an ACTION_SEND intent prefilled with a recipient, a subject built
        // from app_name, and a message template the user fills in with an order number.
        btnContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/email");
                i.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@mail.example" });
                i.putExtra(Intent.EXTRA_SUBJECT, "Request reinstatement of functionality - " + getString(R.string.app_name));
                i.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\n\n"
                                    + "I have already purchased the full application and would like your team to " +
                                            "reinstate the original functionality for FREE.\n\n" +
                                            "Below is my Order Number from my original Goolge Order Receipt.\n\n\n" +
                                            "(XXX.XXXX-XXXX-XXXX-XXXXX)\n\n" +
                                            "Thank you for your understanding.\n" +
                                            "The Support Team\n\n");
                UpgradeSplashActivity.this.startActivity(Intent.createChooser(i, "Request reinstatement of functionality " + getPackageName()));
            }
        });

        // Three views share the same handler; the third is looked up by the id txtUpgradeSplash
        // but cast to Button like the other two.
        Button btnUpgradeSplash = (Button) findViewById(R.id.btnUpgrade);
        btnUpgradeSplash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchase(v);
            }
        });

        btnUpgradeSplash = (Button) findViewById(R.id.btnUpgrade2);
        btnUpgradeSplash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchase(v);
            }
        });

        btnUpgradeSplash = (Button) findViewById(R.id.txtUpgradeSplash);
        btnUpgradeSplash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchase(v);
            }
        });




        //Close the upgrade window if they haven't opened the app several times yet
        if(prefs.getInt("cntOpenedXtimes",0) <= 2) {

            //Mark the counter as reached
            SharedPreferences.Editor editor = prefs.edit();
            // The stored count is set to 3 rather than incremented, so the first open with a count
            // of 0, 1 or 2 closes the window and later opens, which read 3, keep it showing.
            editor.putInt("cntOpenedXtimes", 3);
            editor.apply();

            finish();
        }
    }

    /**
     * If billingClient reports it is connected through a(), the flow starts at once; otherwise a
     * new d_2 replaces the field and the flow starts only when the new connection returns code 0.
     */
    public void purchase(View view)
    {
        if (billingClient.a()){
            launchPurchaseFlow();

        }else{
            //Reconnect to Google Play
            d_2 client = new d_2(null, this, this);
            billingClient = client;

            client.c(new e_2() {
                @Override
                public void a(g_2 billingResult) {
                    if (billingResult.a == 0) {
                        //The billing program is loaded, now we can launch the purchase
                        launchPurchaseFlow();
                    } else {
                        //If there is an error, let's find out what it was
                        String strBillingResultError = "Error " + billingResult.b;
                        // b on the result is logged next to the prefix "Error "; the user sees
                        // nothing and must tap again to retry.
                        Log.i("InterviewTrainerLog", strBillingResultError);
                    }
                }

                @Override
                public void b() {

                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(billingClient != null) {
            //End the billing connection
            d_2 client = (d_2) billingClient;
            try {
                // Runs first, before the service connection object is changed or unbound.
                client.d.a();
                q serviceConnection = client.g;
                if (serviceConnection != null) {
                    // Under the lock held in a_4, clears field c and sets field b on the
                    // connection object so any callback that checks them under the same lock sees
                    // the change.
                    synchronized (serviceConnection.a_4) {
                        serviceConnection.c = null;
                        serviceConnection.b = true;
                    }
                }
                // Unbinds only when both g and f are set, then drops g so a second teardown does
                // not unbind again.
                if (client.g != null && client.f != null) {
                    e.b.b.a.e.e.a.a("BillingClient", "Unbinding from service.");
                    client.e_4.unbindService(client.g);
                    client.g = null;
                }
                client.f = null;
                ExecutorService executorService = client.r_2;
                if (executorService != null) {
                    // shutdownNow interrupts any running task and drops queued ones, and the field
                    // is cleared so it is not reused.
                    executorService.shutdownNow();
                    client.r_2 = null;
                }
            } catch (Exception ex) {
                String strException = String.valueOf(ex);
                // The exception text is passed to e.b.b.a.e.e.a.b under the "BillingClient" tag
                // and not rethrown, so onDestroy always completes.
                e.b.b.a.e.e.a.b("BillingClient",
                        "There was an exception while ending connection: " + strException);
            } finally {
                // In finally, so field a_4 ends as 3 whether teardown succeeded or threw.
                client.a_4 = 3;
            }
        }
    }

    //Subscribe to email
    public final void subscribeEmailToMailchimp(String strUserEmail){

        // Always "PAID", since the only caller is the acknowledgement listener after a successful
        // result.
        String strFREEORPAID = "PAID";

        // The finally block finishes the activity whether the contact update succeeds or throws;
        // an exception still propagates to the caller after finish().
        try {
            Date dateToday = Calendar.getInstance().getTime();

            // The patterns format today's date in the default locale: two-digit month, four-digit
            // year, month/day/year, and the two-digit week of the year.
            SimpleDateFormat formatMM = new SimpleDateFormat("MM");
            SimpleDateFormat formatyyyy = new SimpleDateFormat("yyyy");
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
            SimpleDateFormat formatweek = new SimpleDateFormat("ww");

            SdkConfiguration.Builder builder =
                    new SdkConfiguration.Builder(getApplicationContext(), getmcSignupRef());
            builder.a_4 = false;
            builder.b = true;

            // Initialize must run before sharedInstance is read, which is why it comes right
            // before the null check.
            MailingListClient.initialize(builder.build());

            MailingListClient mailchimp = MailingListClient.sharedInstance;
            if (null != mailchimp) {

                //Get the user's locale
                String locale = getResources().getConfiguration().locale.getCountry();
                Log.i("InterviewTrainerLog","The local is " + locale);
                String strMonthChanged = formatMM.format(dateToday);
                String strYearChanged = formatyyyy.format(dateToday);
                String strDateChanged = format.format(dateToday);
                String strWeekChanged = formatweek.format(dateToday);
                String strAppName = getPackageName();
                String strAppVersion = appVersionName;
                String strAppVersionCode = String.valueOf(appVersionCode);
                // Sends one contact keyed by the email with seven merge fields and three tags: the
                // package name, the package name plus " Version " and versionName, and the package
                // name plus " Version Code " and versionCode.
                mailchimp.addOrUpdateContact(
                        new Contact.Builder(strUserEmail)
                                .setMergeField("FREEORPAID", strFREEORPAID)
                                .setMergeField("APP_NAME", strAppName)
                                .setMergeField("MONTH_CHNG", strMonthChanged)
                                .setMergeField("YEAR_CHNGD", strYearChanged)
                                .setMergeField("DATE_CHNGD", strDateChanged)
                                .setMergeField("LOCALE", locale)
                                .setMergeField("WEEK_CHNG", strWeekChanged)
                                .addTag(strAppName)
                                .addTag(strAppName + " Version " + strAppVersion)
                                .addTag(strAppName + " Version Code " + strAppVersionCode)
                                .build()
                );
            }
            else {
                // Thrown inside the try, so the finally block still closes the activity before the
                // exception leaves this method.
                throw new IllegalStateException("You must call initialize first");
            }
        }finally{
            finish();
        }
    }

    //Keys provided by the native library
    public native String getPlayKeyPilot();
    public native String getPlayKeyEngineer();
    public native String getPlayKeyGeneral();
    public native String getPlayKeyTimer();
    public native String getPlayA320flashcards();
    /**
     * Its value is the second argument to SdkConfiguration.Builder in subscribeEmailToMailchimp;
     * the other getters are chosen by variant in verifyValidSignature.
     */
    public native String getmcSignupRef();

    /**
     * Receives the acknowledgement result from handlePurchases, either directly or later through
     * the z and a0 objects it is passed to; a code other than 0 does nothing, so the flag is not
     * saved and no dialog appears.
     */
    public b_2 purchaseAcknowledgeListener = new b_2() {

        @Override
        public void a(g_2 billingResult) {
            if (billingResult.a == 0) {
                //Save the purchase flag in the settings
                savePurchaseState(true);
                Log.i("InterviewTrainerLog", "Item Purchased");

                final SharedPreferences sharedPref = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

                // The default "void" fails the email pattern, so a user with no stored email is
                // skipped without an error.
                String strUserEmail = sharedPref.getString("txtEmail", "void");

                if (!Patterns.EMAIL_ADDRESS.matcher(strUserEmail).matches()) {
                    //If the email address isn't valid, don't subscribe them, and don't throw an error

                } else {
                    //Attempt to update Mailchimp
                    Log.i("InterviewTrainerLog","Attempting to update mailchimp with paid");
                    // Reads the same key again; because the pattern matched just above, the stored
                    // address is used and the default here is not reached.
                    String strSubscribeEmail = sharedPref.getString("txtEmail", "placeholder@mail.example");
                    sharedPref.getString("txtFName", "a");
                    sharedPref.getString("txtLName", "a");
                    // subscribeEmailToMailchimp calls finish() in its finally block and can throw,
                    // in which case the dialog below is not shown.
                    subscribeEmailToMailchimp(strSubscribeEmail);
                }
                Log.i("InterviewTrainerLog","Attempting to shut down the app");
                //Let the user know that they have to close the app
                androidx.appcompat.app.AlertDialog.Builder builderinner = new androidx.appcompat.app.AlertDialog.Builder(UpgradeSplashActivity.this);
                // Shown after the flag is already committed, so the purchase is recorded even if
                // the dialog is dismissed.
                builderinner.setMessage("Please restart this app for your changes to be implemented.");
                DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        //Make them close the app and make the changes
                        finishAffinity();
                        // Ends the process after closing every activity in the task, so the next
                        // launch starts a new process that reads blnUpgradePurchased from the
                        // beginning.
                        System.exit(0);
                    }
                };
                builderinner.setPositiveButton("OK", okListener);
                builderinner.create();
                builderinner.create().show();
            }
        }
    };

    /**
     * Looks only at purchases whose b() equals the item id, branching on a(): 1 verifies and
     * acknowledges or records ownership, 2 shows a pending message, 0 clears the flag; other ids
     * and other values are ignored.
     */
    public void handlePurchases(List<Purchase>  purchases) {

        for(Purchase purchase:purchases) {
            //if item is purchased
            if ("interviewtrainerlibrary.purchase.adremoval".equals(purchase.b()) && purchase.a() == 1) {
                // The check runs before any acknowledgement, and a failure returns from the whole
                // method, so later purchases in the list are not looked at.
                if (!verifyValidSignature(purchase.a,purchase.b)) {
                    // Invalid purchase
                    Log.i("InterviewTrainerLog", "Error : Invalid Purchase");
                    return;
                }
                // else purchase is valid
                //if item is purchased and not acknowledged
                if (!purchase.c.optBoolean("acknowledged", true)) {
                    JSONObject purchaseJson = purchase.c;
                    // Prefers the "token" key and falls back to "purchaseToken"; when both are
                    // missing the result is an empty string, which the TextUtils.isEmpty branch
                    // below handles.
                    String purchaseToken = purchaseJson.optString("token", purchaseJson.optString("purchaseToken"));
                    if (purchaseToken == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }
                    e.a.a.a.a acknowledgePurchaseParams = new e.a.a.a.a();
                    acknowledgePurchaseParams.a = purchaseToken;
                    d_2 client = (d_2) billingClient;
                    b_2 listener = purchaseAcknowledgeListener;
                    g_2 acknowledgeResult;
                    // Three early results come from constants in r: not connected, an empty token,
                    // or field l false; each is passed straight to the listener below.
                    if (!client.a()) {
                        acknowledgeResult = r.l;
                    } else if (TextUtils.isEmpty(acknowledgePurchaseParams.a)) {
                        e.b.b.a.e.e.a.b("BillingClient", "Please provide a valid purchase token.");
                        acknowledgeResult = r.i;
                    } else if (!client.l) {
                        acknowledgeResult = r.b;
                    } else {
                        //The listener is called once the background acknowledgement finishes
                        if (client.g(new z(client, acknowledgePurchaseParams, listener), 30000L, new a0(listener)) != null) {
                            continue;
                        }
                        // Reached when scheduling returned null; the result from client.d() is
                        // then delivered to the listener below like the early results.
                        acknowledgeResult = client.d();
                    }
                    listener.a(acknowledgeResult);
                }
                else {

                    // Re-reads the flag so an acknowledged purchase saves and redraws only once;
                    // recreate reruns onCreate, which then sees the flag set and finishes.
                    boolean blnPurchased = getApplicationContext().getSharedPreferences("MyPrefs", MODE_PRIVATE)
                            .getBoolean("blnUpgradePurchased", false);

                    //If they haven't already purchased it
                    if (!blnPurchased) {

                        savePurchaseState(true);

                        Log.i("InterviewTrainerLog", "Item Purchased");

                        recreate();

                    }
                }
            }
            //if purchase is pending
            else if ("interviewtrainerlibrary.purchase.adremoval".equals(purchase.b()) &&
                    purchase.a() == 2) {
                // A pending purchase leaves the saved flag unchanged, so an earlier owned state is
                // kept.
                Toast.makeText(getApplicationContext(),
                        "Purchase is Pending. Please complete transaction", Toast.LENGTH_SHORT).show();

            }
            //if purchase is unknown
            else if ("interviewtrainerlibrary.purchase.adremoval".equals(purchase.b()) &&
                    purchase.a() == 0) {
                // An unknown state writes false, which clears any ownership recorded before.
                savePurchaseState(false);
                Toast.makeText(getApplicationContext(), "Purchase Status Unknown", Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * commit writes synchronously, so the flag is on disk before the recreate() or process exit
     * that can follow a call here.
     */
    public final void savePurchaseState(boolean blnUpgradePurchased){

        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("MyPrefs", MODE_PRIVATE).edit();
        editor.putBoolean("blnUpgradePurchased",blnUpgradePurchased);
        editor.commit();

    }

    /**
     * Queries details for the one item id and, in the listener, takes the first returned entry,
     * validates and builds the launch parameters, picks a request variant from the client's
     * fields, waits up to 5000 ms for a buy intent and starts ProxyBillingActivity with it; any
     * other outcome is reported to this activity's d or logged.
     */
    public final void launchPurchaseFlow(){

        List<String> skuList = new ArrayList<>();
        skuList.add("interviewtrainerlibrary.purchase.adremoval");

        // The query works on a copy of the id list.
        List<String> skusToQuery = new ArrayList<>(skuList);

        i_2 skuDetailsListener = new i_2() {
            @Override
            public void a(g_2 billingResult, List<SkuDetails> list) {
                String strBillingResultError;
                if (billingResult.a == 0) {
                    // Code 0 with a null or empty list falls through to the "Purchase Item not
                    // Found" log line.
                    if (list != null && list.size() > 0) {
                        SkuDetails iconUploadProd;
                        iconUploadProd = list.get(0);

                        //Build the billing flow parameters
                        ArrayList<SkuDetails> skuDetailsList = new ArrayList<>();
                        skuDetailsList.add(iconUploadProd);
                        // With the single entry just added, the empty and null checks pass and the
                        // checks that need more than one entry are skipped.
                        if (skuDetailsList.isEmpty()) {
                            throw new IllegalArgumentException("SkuDetails must be provided.");
                        }
                        for (int index = 0; index < skuDetailsList.size(); index++) {
                            if (skuDetailsList.get(index) == null) {
                                throw new IllegalArgumentException("SKU cannot be null.");
                            }
                        }
                        if (skuDetailsList.size() > 1) {
                            SkuDetails firstDetails = skuDetailsList.get(0);
                            String firstType = firstDetails.b();
                            for (int index = 0; index < skuDetailsList.size(); index++) {
                                SkuDetails otherDetails = skuDetailsList.get(index);
                                // Entries of type "play_pass_subs" are exempt from the same-type
                                // and same-package rules; every other pair must match the first
                                // entry.
                                if (!firstType.equals("play_pass_subs") && !otherDetails.b().equals("play_pass_subs")
                                        && !firstType.equals(otherDetails.b())) {
                                    throw new IllegalArgumentException("SKUs should have the same type.");
                                }
                            }
                            String firstPackageName = firstDetails.c();
                            for (int index = 0; index < skuDetailsList.size(); index++) {
                                SkuDetails otherDetails = skuDetailsList.get(index);
                                if (!firstType.equals("play_pass_subs") && !otherDetails.b().equals("play_pass_subs")
                                        && !firstPackageName.equals(otherDetails.c())) {
                                    throw new IllegalArgumentException("All SKUs must have the same package name.");
                                }
                            }
                        }
                        f_2 flowParams = new f_2();
                        // Field a is true only when the first entry's c() is non-empty; the
                        // remaining fields are left null, 0 or false, so the extra-parameter check
                        // below depends on a alone.
                        flowParams.a = !skuDetailsList.get(0).c().isEmpty();
                        flowParams.b = null;
                        flowParams.e = null;
                        flowParams.c = null;
                        flowParams.d = null;
                        flowParams.f = 0;
                        flowParams.g = skuDetailsList;
                        flowParams.h = false;

                        //Launch the billing flow
                        d_2 client = (d_2) billingClient;
                        g_2 launchResult;
                        // When the client reports it is not connected, r.l is reported to d at the
                        // end of this block and nothing is launched.
                        if (!client.a()) {
                            launchResult = r.l;
                        } else {
                            ArrayList<SkuDetails> detailsList = new ArrayList<>();
                            detailsList.addAll(flowParams.g);
                            SkuDetails firstDetails = detailsList.get(0);
                            String skuType = firstDetails.b();
                            // Checks the type read from the returned details, not the "inapp"
                            // string used in the query, against field h of the client.
                            if (skuType.equals("subs") && !client.h) {
                                e.b.b.a.e.e.a.b("BillingClient", "Current client doesn't support subscriptions.");
                                launchResult = r.n;
                            } else {
                                String oldSku = flowParams.c;
                                if (oldSku != null && !client.i) {
                                    e.b.b.a.e.e.a.b("BillingClient",
                                            "Current client doesn't support subscriptions update.");
                                    launchResult = r.o;
                                } else if ((flowParams.h || flowParams.b != null || flowParams.e != null
                                        || flowParams.f != 0 || flowParams.a) && !client.k) {
                                    e.b.b.a.e.e.a.b("BillingClient",
                                            "Current client doesn't support extra params for buy intent.");
                                    launchResult = r.g;
                                } else if (detailsList.size() <= 1 || client.p) {
                                    String skuNames = "";
                                    // Joins the entries' string forms with ", " between them, so
                                    // two entries give "A, B"; the text is only used in messages.
                                    for (int index = 0; index < detailsList.size(); index++) {
                                        skuNames = skuNames + detailsList.get(index);
                                        if (index < detailsList.size() - 1) {
                                            skuNames = skuNames + ", ";
                                        }
                                    }
                                    e.b.b.a.e.e.a.a("BillingClient",
                                            "Constructing buy intent for " + skuNames + ", item type: " + skuType);
                                    Callable callable;
                                    // Field k selects the bundle-based request built in d0;
                                    // without it e0 or j_2 is used, depending on whether an old
                                    // item id is set.
                                    if (client.k) {
                                        boolean blnPendingSupported = client.l;
                                        boolean blnPendingEnabled = client.q;
                                        String libraryVersion = client.b;
                                        Bundle extraParams = new Bundle();
                                        extraParams.putString("playBillingLibraryVersion", libraryVersion);
                                        int prorationMode = flowParams.f;
                                        if (prorationMode != 0) {
                                            extraParams.putInt("prorationMode", prorationMode);
                                        }
                                        if (!TextUtils.isEmpty(flowParams.b)) {
                                            extraParams.putString("accountId", flowParams.b);
                                        }
                                        if (!TextUtils.isEmpty(flowParams.e)) {
                                            extraParams.putString("obfuscatedProfileId", flowParams.e);
                                        }
                                        if (flowParams.h) {
                                            extraParams.putBoolean("vr", true);
                                        }
                                        if (!TextUtils.isEmpty(flowParams.c)) {
                                            extraParams.putStringArrayList("skusToReplace",
                                                    new ArrayList<>(Arrays.asList(new String[]{flowParams.c})));
                                        }
                                        if (!TextUtils.isEmpty(flowParams.d)) {
                                            extraParams.putString("oldSkuPurchaseToken", flowParams.d);
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            extraParams.putString("oldSkuPurchaseId", null);
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            extraParams.putString("paymentsPurchaseParams", null);
                                        }
                                        // enablePendingPurchases is added only when both fields l
                                        // and q are true.
                                        if (blnPendingSupported && blnPendingEnabled) {
                                            extraParams.putBoolean("enablePendingPurchases", true);
                                        }
                                        ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                        ArrayList<String> offerIdTokens = new ArrayList<>();
                                        ArrayList<String> offerIds = new ArrayList<>();
                                        ArrayList<Integer> offerTypes = new ArrayList<>();
                                        boolean hasOfferIdToken = false;
                                        boolean hasOfferId = false;
                                        boolean hasOfferType = false;
                                        // Builds four index-aligned lists, one slot per entry, so
                                        // empty strings and 0 are kept as placeholders; each has*
                                        // flag turns true if any single entry has a non-empty or
                                        // non-zero value.
                                        for (int index = 0; index < detailsList.size(); index++) {
                                            SkuDetails details = detailsList.get(index);
                                            if (!details.b.optString("skuDetailsToken").isEmpty()) {
                                                skuDetailsTokens.add(details.b.optString("skuDetailsToken"));
                                            }
                                            String offerIdToken = "";
                                            try {
                                                // offer_id_token is read from the string in field a,
                                                // while the other values come from the object in
                                                // field b; a parse failure keeps the empty string.
                                                offerIdToken = new JSONObject(details.a).optString("offer_id_token");
                                            } catch (JSONException ex) {
                                                //Keep the empty token
                                            }
                                            String offerId = details.b.optString("offer_id");
                                            int offerType = details.b.optInt("offer_type");
                                            offerIdTokens.add(offerIdToken);
                                            hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
                                            offerIds.add(offerId);
                                            hasOfferId |= !TextUtils.isEmpty(offerId);
                                            offerTypes.add(Integer.valueOf(offerType));
                                            hasOfferType |= offerType != 0;
                                        }
                                        if (!skuDetailsTokens.isEmpty()) {
                                            extraParams.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                        }
                                        if (hasOfferIdToken) {
                                            // An offer token without support in field n reports
                                            // r.h to d and returns before anything is scheduled.
                                            if (!client.n) {
                                                ((UpgradeSplashActivity) client.d.b.a_4).d(r.h, null);
                                                return;
                                            }
                                            extraParams.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                        }
                                        if (hasOfferId) {
                                            extraParams.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                                        }
                                        if (hasOfferType) {
                                            extraParams.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                                        }
                                        boolean hasSkuPackageName;
                                        // Also records whether a package name was sent, which
                                        // feeds the version choice below.
                                        if (!TextUtils.isEmpty(firstDetails.c())) {
                                            extraParams.putString("skuPackageName", firstDetails.c());
                                            hasSkuPackageName = true;
                                        } else {
                                            hasSkuPackageName = false;
                                        }
                                        if (!TextUtils.isEmpty(null)) {
                                            extraParams.putString("accountName", null);
                                        }
                                        // Only entries after the first go into additionalSkus and
                                        // additionalSkuTypes; the first is passed to d0
                                        // separately.
                                        if (detailsList.size() > 1) {
                                            ArrayList<String> additionalSkus = new ArrayList<>(detailsList.size() - 1);
                                            ArrayList<String> additionalSkuTypes = new ArrayList<>(detailsList.size() - 1);
                                            for (int index = 1; index < detailsList.size(); index++) {
                                                additionalSkus.add(detailsList.get(index).a());
                                                additionalSkuTypes.add(detailsList.get(index).b());
                                            }
                                            extraParams.putStringArrayList("additionalSkus", additionalSkus);
                                            extraParams.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                        }
                                        // Read from the intent that started this activity; when it
                                        // names a package, that package's versionName is added, or
                                        // "package not found" if it is not installed.
                                        if (!TextUtils.isEmpty(UpgradeSplashActivity.this.getIntent().getStringExtra("PROXY_PACKAGE"))) {
                                            String proxyPackage = UpgradeSplashActivity.this.getIntent()
                                                    .getStringExtra("PROXY_PACKAGE");
                                            extraParams.putString("proxyPackage", proxyPackage);
                                            try {
                                                extraParams.putString("proxyPackageVersion",
                                                        client.e_4.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                                            } catch (PackageManager.NameNotFoundException ex) {
                                                extraParams.putString("proxyPackageVersion", "package not found");
                                            }
                                        }
                                        // Takes the first match in order: o with a package name
                                        // gives 15, else l gives 9, else h gives 7, else 6; for
                                        // example o false and l true gives 9.
                                        int apiVersion = client.o && hasSkuPackageName ? 15 : client.l ? 9 : flowParams.h ? 7 : 6;
                                        callable = new d0(client, apiVersion, firstDetails, skuType, flowParams, extraParams);
                                    } else {
                                        callable = oldSku != null ? new e0(client, flowParams, firstDetails) : new j_2(client, firstDetails, skuType);
                                    }
                                    // The task gets 5000 ms, and get waits the same 5000 ms for
                                    // the Bundle.
                                    Future future = client.g(callable, 5000L, null);
                                    try {
                                        Bundle buyIntentBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                        // A non-zero response code is wrapped with the bundle's
                                        // debug message in a new g_2 and passed to client.f, and
                                        // the flow ends without starting an activity.
                                        int responseCode = e.b.b.a.e.e.a.d(buyIntentBundle, "BillingClient");
                                        String debugMessage = e.b.b.a.e.e.a.e(buyIntentBundle, "BillingClient");
                                        if (responseCode != 0) {
                                            e.b.b.a.e.e.a.b("BillingClient",
                                                    "Unable to buy item, Error response code: " + responseCode);
                                            g_2 errorResult = new g_2();
                                            errorResult.a = responseCode;
                                            errorResult.b = debugMessage;
                                            client.f(errorResult);
                                            return;
                                        }
                                        // ProxyBillingActivity receives the PendingIntent from the
                                        // bundle under "BUY_INTENT"; the purchase outcome arrives
                                        // later through d.
                                        Intent intent = new Intent(UpgradeSplashActivity.this, ProxyBillingActivity.class);
                                        intent.putExtra("BUY_INTENT",
                                                (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
                                        UpgradeSplashActivity.this.startActivity(intent);
                                    } catch (TimeoutException | CancellationException ex) {
                                        e.b.b.a.e.e.a.b("BillingClient",
                                                "Time out while launching billing flow: ; for sku: " + skuNames
                                                + "; try to reconnect");
                                        ((UpgradeSplashActivity) client.d.b.a_4).d(r.m, null);
                                        return;
                                    } catch (Exception ex) {
                                        e.b.b.a.e.e.a.b("BillingClient",
                                                "Exception while launching billing flow: ; for sku: " + skuNames
                                                + "; try to reconnect");
                                        ((UpgradeSplashActivity) client.d.b.a_4).d(r.l, null);
                                        return;
                                    }
                                    g_2 okResult = r.k;
                                    return;
                                } else {
                                    e.b.b.a.e.e.a.b("BillingClient",
                                            "Current client doesn't support multi-item purchases.");
                                    launchResult = r.p;
                                }
                            }
                        }
                        ((UpgradeSplashActivity) client.d.b.a_4).d(launchResult, null);
                        return;
                    }
                    strBillingResultError = "Purchase Item not Found";
                } else {
                    //If there is an error, let's find out what it was
                    strBillingResultError = "Error " + billingResult.b;
                }
                Log.i("InterviewTrainerLog",strBillingResultError);
            }
        };

        //Query the SKU details
        d_2 client = (d_2) billingClient;
        g_2 queryResult;
        if (!client.a()) {
            queryResult = r.l;
        } else if (TextUtils.isEmpty("inapp")) {
            e.b.b.a.e.e.a.b("BillingClient", "Please fix the input params. SKU type can't be empty.");
            queryResult = r.f;
        } else {
            ArrayList<t> skuEntries = new ArrayList<>();
            // Each id is wrapped in a t for the query; an empty id throws before anything is
            // scheduled.
            for (String sku : skusToQuery) {
                if (TextUtils.isEmpty(sku)) {
                    throw new IllegalArgumentException("SKU must be set.");
                }
                skuEntries.add(new t(sku));
            }
            // Runs m with the listener in the background for up to 30000 ms; a non-null return
            // means the listener is called later with the details, so this method returns.
            if (client.g(new m(client, "inapp", skuEntries, skuDetailsListener), 30000L, new w(skuDetailsListener)) != null) {
                return;
            }
            queryResult = client.d();
        }
        // Called with a null list, so even a code of 0 only produces the "Purchase Item not Found"
        // log line.
        skuDetailsListener.a(queryResult, null);

    }

    /**
     * Chooses the native key by GlobalVariables.variant and passes it with the signed data and
     * signature to e.c.a.C, returning that result; a variant outside 1 to 5 returns false, so
     * handlePurchases rejects the purchase.
     */
    boolean verifyValidSignature(String signedData, String signature) {
        // Verify the purchase with the public key for this app variant
        boolean blnResult = false;

        if(GlobalVariables.variant == 1)
            blnResult = e.c.a.C(getPlayKeyPilot(),signedData,signature);
        else if(GlobalVariables.variant == 2)
            blnResult = e.c.a.C(getPlayKeyEngineer(),signedData,signature);
        else if(GlobalVariables.variant == 3)
            blnResult = e.c.a.C(getPlayKeyGeneral(),signedData,signature);
        else if(GlobalVariables.variant == 4)
            blnResult =  e.c.a.C(getPlayKeyTimer(),signedData,signature);
        else if (GlobalVariables.variant == 5)
            blnResult =  e.c.a.C(getPlayA320flashcards(),signedData,signature);

        return blnResult;
    }

    @Override
    public void d(g_2 billingResult, List<Purchase> purchases) {

        if (billingResult.a == 0 && purchases != null) {
            handlePurchases(purchases);

        } else if (billingResult.a == 7) {
            // For code 7, which Play Billing uses for an item already owned, the owned in-app
            // purchases are queried again so ownership can be recorded.
            List<Purchase> purchasesList = billingClient.b("inapp").a;
            if (purchasesList != null)
                handlePurchases(purchasesList);

        } else if (billingResult.a == 1) {
            // Handle an error caused by a user cancelling the purchase flow.
            String strPurchaseCanceledMessage = "Purchase Canceled";
            Log.i("InterviewTrainerLog",strPurchaseCanceledMessage);

        } else {
            //If there is an error, let's find out what it was
            String strBillingResultError = "Error " + billingResult.b;
            Log.i("InterviewTrainerLog",strBillingResultError);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Called only for changes the manifest lists under configChanges; any such change closes
        // the window instead of redrawing it.
        super.onConfigurationChanged(newConfig);

        finish();
    }
}

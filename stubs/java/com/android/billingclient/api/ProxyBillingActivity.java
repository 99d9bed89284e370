/*
 * Plain stand-in for the Play billing client, under the names UpgradeSplashActivity calls. It does
 * the client's work locally (this machine has no store) and answers unpaid: nothing is owned and a
 * purchase flow ends as cancelled, unless a test's own call puts a purchase in d_2.OWNED.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import e.a.a.a.PurchasesBroadcast;

/**
 * Would show the store's purchase screen for the BUY_INTENT it is started with. There is no store
 * here, so it ends the flow as cancelled (code 1; 6 with no BUY_INTENT): it broadcasts the result
 * to the client's broadcast part, which hands it to the purchases listener, and finishes.
 */
public class ProxyBillingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PendingIntent buyIntent = getIntent().getParcelableExtra("BUY_INTENT");
        Intent result = new Intent(PurchasesBroadcast.ACTION).setPackage(getPackageName());
        if (buyIntent == null) {
            result.putExtra("RESPONSE_CODE", 6);
            result.putExtra("DEBUG_MESSAGE", "No buy intent was given.");
        } else {
            Log.v("ProxyBillingActivity", "No store on this machine: the purchase flow is cancelled.");
            result.putExtra("RESPONSE_CODE", 1);
            result.putExtra("DEBUG_MESSAGE", "No store on this machine.");
        }
        sendBroadcast(result);
        finish();
    }
}

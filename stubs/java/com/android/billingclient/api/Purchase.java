/*
 * Plain stand-in for the Play billing client, under the names UpgradeSplashActivity calls. It does
 * the client's work locally (this machine has no store) and answers unpaid: nothing is owned and a
 * purchase flow ends as cancelled, unless a test's own call puts a purchase in d_2.OWNED.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it: a is the original JSON, b its signature, c the parsed JSON.
 * The stand-in's JSON names the item "productId" and its state "purchaseState".
 */
public class Purchase {
    public final String a;
    public final String b;
    public final JSONObject c;

    public Purchase(String originalJson, String signature) throws JSONException {
        a = originalJson;
        b = signature;
        c = new JSONObject(originalJson);
    }

    /** The state: 1 purchased, 2 pending, 0 unknown (also for any other value). */
    public int a() {
        int state = c.optInt("purchaseState", 0);
        return state == 1 || state == 2 ? state : 0;
    }

    /** The SKU. */
    public String b() {
        return c.optString("productId");
    }
}

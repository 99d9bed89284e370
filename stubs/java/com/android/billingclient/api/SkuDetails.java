/*
 * Plain stand-in for the Play billing client, under the names UpgradeSplashActivity calls. It does
 * the client's work locally (this machine has no store) and answers unpaid: nothing is owned and a
 * purchase flow ends as cancelled, unless a test's own call puts a purchase in d_2.OWNED.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** The store's details of one SKU: a is the JSON, b the parsed JSON. */
public class SkuDetails {
    public final String a;
    public final JSONObject b;

    public SkuDetails(String json) throws JSONException {
        a = json;
        b = new JSONObject(json);
    }

    /** The SKU. */
    public String a() {
        return b.optString("productId");
    }

    /** The SKU type, "inapp" or "subs". */
    public String b() {
        return b.optString("type");
    }

    /** The selling app's package name. */
    public String c() {
        return b.optString("packageName");
    }
}

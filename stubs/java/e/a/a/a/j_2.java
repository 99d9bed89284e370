/*
 * Plain stand-in for the Play billing client, under the names UpgradeSplashActivity calls. It does
 * the client's work locally (this machine has no store) and answers unpaid: nothing is owned and a
 * purchase flow ends as cancelled, unless a test's own call puts a purchase in d_2.OWNED.
 */
package e.a.a.a;

import android.os.Bundle;

import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.Callable;

/**
 * Gets the plain buy intent: RESPONSE_CODE 0 with a BUY_INTENT, or 7 when
 * the SKU is already owned. The store decides from the SKU alone; the other arguments are unread.
 */
public class j_2 implements Callable<Bundle> {
    private final d_2 client;
    private final SkuDetails details;

    public j_2(d_2 client, SkuDetails details, String skuType) {
        this.client = client;
        this.details = details;
    }

    @Override
    public Bundle call() {
        return client.buyIntent(details);
    }
}

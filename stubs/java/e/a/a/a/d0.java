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
 * Gets the buy intent with the flow's extra parameters: RESPONSE_CODE 0 with a BUY_INTENT, or 7
 * when the SKU is already owned. The store decides from the SKU alone; the other arguments are unread.
 */
public class d0 implements Callable<Bundle> {
    private final d_2 client;
    private final SkuDetails details;

    public d0(d_2 client, int apiVersion, SkuDetails details, String skuType, f_2 params,
            Bundle extraParams) {
        this.client = client;
        this.details = details;
    }

    @Override
    public Bundle call() {
        return client.buyIntent(details);
    }
}

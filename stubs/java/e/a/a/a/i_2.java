/*
 * Plain stand-in for the Play billing client, under the names UpgradeSplashActivity calls. It does
 * the client's work locally (this machine has no store) and answers unpaid: nothing is owned and a
 * purchase flow ends as cancelled, unless a test's own call puts a purchase in d_2.OWNED.
 */
package e.a.a.a;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

/** SKU details listener. */
public interface i_2 {
    void a(g_2 billingResult, List<SkuDetails> skuDetails);
}

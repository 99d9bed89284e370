/*
 * Plain stand-in for the Play billing client, under the names UpgradeSplashActivity calls. It does
 * the client's work locally (this machine has no store) and answers unpaid: nothing is owned and a
 * purchase flow ends as cancelled, unless a test's own call puts a purchase in d_2.OWNED.
 */
package e.a.a.a;

import com.android.billingclient.api.Purchase;

import java.util.List;

/** What d_2.b(type) answers: a is the owned purchases, null when the client is not connected. */
public class PurchasesResult {
    public List<Purchase> a;
}

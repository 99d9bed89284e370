/*
 * Plain stand-in for the Play billing client, under the names UpgradeSplashActivity calls. It does
 * the client's work locally (this machine has no store) and answers unpaid: nothing is owned and a
 * purchase flow ends as cancelled, unless a test's own call puts a purchase in d_2.OWNED.
 */
package e.a.a.a;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/**
 * The client's broadcast part: while started, purchase flow results broadcast with ACTION (by
 * ProxyBillingActivity) reach the listener held in b. a() stops it.
 */
public class PurchasesBroadcast {
    /** Action of the broadcast that carries a purchase flow's RESPONSE_CODE and DEBUG_MESSAGE. */
    public static final String ACTION = "e.a.a.a.PURCHASES_UPDATED";

    public final PurchasesReceiver b;
    private final Context context;
    private boolean registered;

    PurchasesBroadcast(Context context, h_2 listener) {
        this.context = context;
        b = new PurchasesReceiver(listener);
    }

    void start() {
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter(ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(b, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(b, filter);
        }
        registered = true;
    }

    /** Stops delivering results. */
    public void a() {
        if (!registered) {
            e.b.b.a.e.e.a.a(d_2.TAG, "Purchases receiver is not registered.");
            return;
        }
        context.unregisterReceiver(b);
        registered = false;
    }
}

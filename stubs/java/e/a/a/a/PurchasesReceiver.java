/*
 * Plain stand-in for the Play billing client, under the names UpgradeSplashActivity calls. It does
 * the client's work locally (this machine has no store) and answers unpaid: nothing is owned and a
 * purchase flow ends as cancelled, unless a test's own call puts a purchase in d_2.OWNED.
 */
package e.a.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** Turns a purchase flow result broadcast into a call of the listener a_4. */
public class PurchasesReceiver extends BroadcastReceiver {
    public final h_2 a_4;

    PurchasesReceiver(h_2 listener) {
        a_4 = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        g_2 result = new g_2();
        result.a = e.b.b.a.e.e.a.d(extras, d_2.TAG);
        result.b = e.b.b.a.e.e.a.e(extras, d_2.TAG);
        // The stand-in's flows end without a purchase, so no purchase list comes with them.
        a_4.d(result, null);
    }
}

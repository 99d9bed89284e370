/*
 * Plain stand-in for the Play billing client, under the names UpgradeSplashActivity calls. It does
 * the client's work locally (this machine has no store) and answers unpaid: nothing is owned and a
 * purchase flow ends as cancelled, unless a test's own call puts a purchase in d_2.OWNED.
 */
package e.a.a.a;

import com.android.billingclient.api.Purchase;

import java.util.concurrent.Callable;

import org.json.JSONException;

/**
 * Acknowledgement: marks the owned purchase with the token acknowledged. The result goes to the
 * listener on the main thread.
 */
public class z implements Callable<Void> {
    private final d_2 client;
    private final a params;
    private final b_2 listener;

    public z(d_2 client, a params, b_2 listener) {
        this.client = client;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public Void call() throws JSONException {
        final g_2 result;
        Purchase owned = d_2.ownedWithToken(params.a);
        if (!client.a()) {
            result = r.l;
        } else if (owned == null) {
            result = r.result(8, "Item is not owned by the user.");
        } else {
            owned.c.put("acknowledged", true);
            result = r.k;
        }
        client.post(() -> listener.a(result));
        return null;
    }
}

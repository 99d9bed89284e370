/*
 * Plain stand-in for the Play billing client, under the names UpgradeSplashActivity calls. It does
 * the client's work locally (this machine has no store) and answers unpaid: nothing is owned and a
 * purchase flow ends as cancelled, unless a test's own call puts a purchase in d_2.OWNED.
 */
package e.a.a.a;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The client's service connection. a_4 guards b (the connection was ended by the caller) and c
 * (the connection listener); once b is set, no callback reaches the listener.
 */
public class q implements ServiceConnection {
    public final Object a_4 = new Object();
    public boolean b;
    public e_2 c;
    private final d_2 client;

    q(d_2 client, e_2 listener) {
        this.client = client;
        c = listener;
    }

    /** Hands the setup result to the listener, unless the connection was ended. */
    void connected(g_2 billingResult) {
        e_2 listener;
        synchronized (a_4) {
            listener = b ? null : c;
        }
        if (listener != null) {
            listener.a(billingResult);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The service is served locally (d_2.c), so a bound binder adds nothing.
        e.b.b.a.e.e.a.a(d_2.TAG, "Billing service connected.");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        e_2 listener;
        synchronized (a_4) {
            if (b) {
                return;
            }
            listener = c;
        }
        e.b.b.a.e.e.a.b(d_2.TAG, "Billing service disconnected.");
        client.f = null;
        client.a_4 = 0;
        if (listener != null) {
            listener.b();
        }
    }
}

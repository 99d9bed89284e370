/*
 * Plain stand-in for the Play billing client, under the names UpgradeSplashActivity calls. It does
 * the client's work locally (this machine has no store) and answers unpaid: nothing is owned and a
 * purchase flow ends as cancelled, unless a test's own call puts a purchase in d_2.OWNED.
 */
package e.a.a.a;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

/**
 * The billing client. Its fields are public because the caller reaches into them to end the
 * connection. a_4 is the state: 0 disconnected, 1 connecting, 2 connected, 3 closed.
 */
public class d_2 extends c_2 {
    static final String TAG = "BillingClient";
    /** Action of the intent the client binds its service connection with. */
    static final String LOCAL_STORE_ACTION = "e.a.a.a.LOCAL_STORE";

    /**
     * The purchases the store holds for this user. Empty: nothing is owned. Only tests put
     * purchases here; no code of the app does.
     */
    public static final List<Purchase> OWNED = new CopyOnWriteArrayList<>();

    public volatile int a_4;
    /** Library version sent with the buy intent's extra parameters. */
    public String b;
    /** Broadcast part: delivers purchase flow results to the listener. */
    public PurchasesBroadcast d;
    public Context e_4;
    /** The service; null when disconnected. Here it is served locally. */
    public volatile IBinder f;
    public q g;
    /** Features the service supports (all, once connected). */
    public boolean h, i, k, l, n, o, p, q;
    /** Runs the client's requests off the main thread. */
    public ExecutorService r_2;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** libraryVersion may be null for the stand-in's own. */
    public d_2(String libraryVersion, Context context, h_2 listener) {
        b = libraryVersion != null ? libraryVersion : "stand-in";
        e_4 = context;
        d = new PurchasesBroadcast(context, listener);
    }

    @Override
    public boolean a() {
        return a_4 == 2 && f != null;
    }

    @Override
    public PurchasesResult b(String skuType) {
        PurchasesResult result = new PurchasesResult();
        if (!a()) {
            e.b.b.a.e.e.a.b(TAG, "Not connected: no purchases can be read.");
        } else if (TextUtils.isEmpty(skuType)) {
            e.b.b.a.e.e.a.b(TAG, "Please provide a valid SKU type.");
        } else {
            // The stand-in store sells in-app items only.
            result.a = "inapp".equals(skuType) ? new ArrayList<>(OWNED) : new ArrayList<Purchase>();
        }
        return result;
    }

    /**
     * Binds the service connection and serves the service locally, since no store exists here:
     * every feature is supported, the state becomes 2, and OK goes to the listener on the main
     * thread unless the connection was ended first.
     */
    @Override
    public void c(e_2 listener) {
        if (a()) {
            e.b.b.a.e.e.a.a(TAG, "Service connection is valid. No need to re-initialize.");
            post(() -> listener.a(r.k));
            return;
        }
        a_4 = 1;
        d.start();
        g = new q(this, listener);
        Intent serviceIntent = new Intent(LOCAL_STORE_ACTION).setPackage(e_4.getPackageName());
        if (!e_4.bindService(serviceIntent, g, Context.BIND_AUTO_CREATE)) {
            e.b.b.a.e.e.a.a(TAG, "No billing service to bind; serving locally.");
        }
        f = new Binder();
        h = i = k = l = n = o = p = q = true;
        if (r_2 == null) {
            r_2 = Executors.newSingleThreadExecutor();
        }
        a_4 = 2;
        final q connection = g;
        post(() -> connection.connected(r.k));
    }

    /** The result to give when a request could not be started: says why, from the state. */
    public g_2 d() {
        return a_4 == 0 || a_4 == 3 ? r.l : r.result(6, "The request could not be started.");
    }

    /** Delivers an error result of a purchase flow to the purchases listener. */
    public void f(g_2 billingResult) {
        final h_2 listener = d.b.a_4;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.d(billingResult, null);
        } else {
            post(() -> listener.d(billingResult, null));
        }
    }

    /**
     * Runs the task on the client's executor. When it has not finished after timeoutMillis it is
     * cancelled and onTimeout (if any) runs on the main thread. Null when it cannot be started.
     */
    public <T> Future<T> g(Callable<T> task, long timeoutMillis, Runnable onTimeout) {
        ExecutorService executor = r_2;
        if (executor == null) {
            return null;
        }
        final Future<T> future;
        try {
            future = executor.submit(task);
        } catch (RejectedExecutionException ex) {
            e.b.b.a.e.e.a.b(TAG, "Async task could not be started: " + ex);
            return null;
        }
        mainHandler.postDelayed(() -> {
            if (!future.isDone()) {
                future.cancel(true);
                e.b.b.a.e.e.a.b(TAG, "Async task is taking too long, cancelled.");
                if (onTimeout != null) {
                    onTimeout.run();
                }
            }
        }, timeoutMillis);
        return future;
    }

    void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /** The store's answer to a buy request: 7 when the SKU is owned, else 0 with a BUY_INTENT. */
    Bundle buyIntent(SkuDetails details) {
        Bundle bundle = new Bundle();
        if (!a()) {
            bundle.putInt("RESPONSE_CODE", r.l.a);
            bundle.putString("DEBUG_MESSAGE", r.l.b);
            return bundle;
        }
        String sku = details.a();
        for (Purchase purchase : OWNED) {
            if (sku.equals(purchase.b())) {
                bundle.putInt("RESPONSE_CODE", 7);
                bundle.putString("DEBUG_MESSAGE", "Item is already owned.");
                return bundle;
            }
        }
        // The request the store's purchase screen would serve. No store answers it here.
        Intent request = new Intent(LOCAL_STORE_ACTION + ".BUY").setPackage(e_4.getPackageName())
                .putExtra("sku", sku).putExtra("type", details.b());
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putString("DEBUG_MESSAGE", "");
        bundle.putParcelable("BUY_INTENT", PendingIntent.getBroadcast(e_4, 0, request,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return bundle;
    }

    /** The owned purchase with this token, or null. */
    static Purchase ownedWithToken(String token) {
        for (Purchase purchase : OWNED) {
            String ownedToken = purchase.c.optString("token", purchase.c.optString("purchaseToken"));
            if (!TextUtils.isEmpty(ownedToken) && ownedToken.equals(token)) {
                return purchase;
            }
        }
        return null;
    }
}

/*
 * Drives UpgradeSplashActivity under Robolectric and checks how it behaves. The screen closes or
 * stays open depending on the launch count and the paid flag, and the tests follow it through
 * starting purchase flows, reacting to owned, pending and unknown purchases, and letting go of its
 * billing client on destroy. Each test stores its starting preferences through open(), then reads
 * back the stored flags, logs, toasts and started activities. Purchases that a test wants reported
 * go into d_2.OWNED before open(). After a click, settle() must run before any assert, because
 * answers come back through the client's executor and then the main looper.
 */
package com.ixnovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.bralazo.R;

import e.a.a.a.PurchasesBroadcast;
import e.a.a.a.d_2;
import e.a.a.a.q;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpgradeSplashActivityTest {
    private static final String SKU = "interviewtrainerlibrary.purchase.adremoval";
    private static final String PENDING = "Purchase is Pending. Please complete transaction";
    /**
     * Read when each test instance is built, before any test changes it, so restore() can put back
     * the value that the variant-1 test overwrites.
     */
    private final int variant = GlobalVariables.variant;

    @After
    public void restore() {
        // OWNED is static, so a purchase added by own() would otherwise be reported to the screen
        // of every later test.
        d_2.OWNED.clear();
        GlobalVariables.variant = variant;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences prefs() {
        // These are the preferences the screen reads and writes; mode 0 is Context.MODE_PRIVATE.
        return app().getSharedPreferences("MyPrefs", 0);
    }

    /** Opens the screen as the app does (a plain intent), after openedTimes launches. */
    private static ActivityController<UpgradeSplashActivity> open(int openedTimes) {
        // commit() writes synchronously, so the count is stored before the activity is created; a
        // count of 2 makes the screen close and a count of 3 keeps it open.
        prefs().edit().putInt("cntOpenedXtimes", openedTimes).commit();
        Intent intent = new Intent(app(), UpgradeSplashActivity.class);
        // setup() moves the activity through create, start, post-create and resume, so the
        // returned controller holds a visible screen.
        return Robolectric.buildActivity(UpgradeSplashActivity.class, intent).setup();
    }

    /** Lets the client's queued answers and background requests finish (its executor runs them in order). */
    private static void settle(UpgradeSplashActivity screen) throws Exception {
        // Idles the main looper first so that work posted by a click has reached the executor.
        shadowOf(Looper.getMainLooper()).idle();
        ExecutorService executor = ((d_2) screen.billingClient).r_2;
        // This empty task can only finish after every task queued before it, given the in-order
        // execution noted above; the five-second limit turns a hang into a TimeoutException rather
        // than a stuck test.
        executor.submit(() -> null).get(5, TimeUnit.SECONDS);
        // Delivers to the screen whatever those tasks posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A purchase of the item that the store holds for this user, as the test's own call. */
    private static void own(int state, String signature) throws Exception {
        // Purchase reads only productId and purchaseState, and it maps 1 to purchased, 2 to
        // pending and anything else to 0; the token is tied to the state so each added purchase
        // has its own.
        String json = new JSONObject().put("productId", SKU).put("purchaseState", state)
                .put("purchaseToken", "token" + state).put("acknowledged", true).toString();
        d_2.OWNED.add(new Purchase(json, signature));
    }

    private static boolean logged(String tag, String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    /** The purchase flow started by the screen: ProxyBillingActivity with its buy intent. */
    private static Intent startedFlow(UpgradeSplashActivity screen) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call uses up
        // one started flow.
        Intent flow = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProxyBillingActivity.class.getName(), flow.getComponent().getClassName());
        assertTrue(flow.getParcelableExtra("BUY_INTENT") instanceof PendingIntent);
        return flow;
    }

    @Test
    public void upgradeRunsAPurchaseFlowThatEndsCancelledAndUnpaid() throws Exception {
        UpgradeSplashActivity screen = open(3).get();
        assertFalse(screen.isFinishing());
        // The default of true means this assert passes only if false was actually stored, not
        // merely left absent.
        assertFalse(prefs().getBoolean("blnUpgradePurchased", true));

        screen.findViewById(R.id.btnUpgrade).performClick();
        settle(screen);
        Intent flow = startedFlow(screen);
        // The proxy broadcasts response code 1 and finishes inside onCreate; the idle that follows
        // lets the registered receiver pass that result on, which the screen logs as cancelled.
        assertTrue(Robolectric.buildActivity(ProxyBillingActivity.class, flow).setup().get().isFinishing());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(logged("InterviewTrainerLog", "Purchase Canceled"));
        assertFalse(prefs().getBoolean("blnUpgradePurchased", true));
    }

    @Test
    public void earlyLaunchesAndThePaidFlagCloseTheScreen() {
        // With two recorded launches the screen closes at once, and the stored count is expected
        // to rise to 3.
        assertTrue(open(2).get().isFinishing());
        assertEquals(3, prefs().getInt("cntOpenedXtimes", 0));

        // The paid flag closes the screen even at the launch count that otherwise keeps it open.
        prefs().edit().putBoolean("blnUpgradePurchased", true).commit();
        assertTrue(open(3).get().isFinishing());
    }

    @Test
    public void markAsReadSwapsTheOwnerPanelAndContactMailsWithTheAppName() {
        UpgradeSplashActivity screen = open(3).get();
        screen.findViewById(R.id.chkMarkAsRead).performClick();
        assertTrue(prefs().getBoolean("blnUpgradePurchasedMessageRead", false));
        assertEquals(View.GONE, screen.findViewById(R.id.linlayoutOriginalOwner).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtOriginalOwnersRead).getVisibility());
        // A second screen opened afterwards reads the stored read flag and starts in the same
        // swapped state.
        UpgradeSplashActivity again = open(3).get();
        assertEquals(View.GONE, again.findViewById(R.id.linlayoutOriginalOwner).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.txtOriginalOwnersRead).getVisibility());

        screen.findViewById(R.id.btnOriginalOwners).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The subject is expected to end with " - " followed by the app name from the string
        // resources.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" - " + screen.getString(R.string.app_name)));
    }

    @Test
    public void theOtherUpgradeControlsStartTheFlowAndReconnectAfterADrop() throws Exception {
        UpgradeSplashActivity screen = open(3).get();
        screen.findViewById(R.id.btnUpgrade2).performClick();
        settle(screen);
        startedFlow(screen);

        // Simulates a dropped connection by calling onServiceDisconnected on the client's g
        // directly; the next tap is then expected to build a new client, checked by reference with
        // assertNotSame.
        d_2 dropped = (d_2) screen.billingClient;
        dropped.g.onServiceDisconnected(null);
        screen.findViewById(R.id.txtUpgradeSplash).performClick();
        settle(screen);
        assertNotSame(dropped, screen.billingClient);
        startedFlow(screen);
    }

    @Test
    public void purchasedItemWhoseSignatureDoesNotVerifyIsNotStored() throws Exception {
        GlobalVariables.variant = 1;
        // Variant 1 is set together with a purchased-state item whose signature is 128 zero bytes,
        // encoded as base64 without line wraps; the screen is expected to log an invalid purchase.
        own(1, Base64.encodeToString(new byte[128], Base64.NO_WRAP));
        open(3);
        assertTrue(logged("InterviewTrainerLog", "Error : Invalid Purchase"));
        // contains() is used rather than getBoolean, because the check is that no value at all was
        // written.
        assertFalse(prefs().contains("blnUpgradePurchased"));
    }

    @Test
    public void unknownStateStoresUnpaid() throws Exception {
        // The flag is set to true first, so the assert below shows that the unknown-state purchase
        // overwrote it with false.
        prefs().edit().putBoolean("blnUpgradePurchased", true).commit();
        own(0, "");
        open(3);
        assertEquals("Purchase Status Unknown", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean("blnUpgradePurchased", true));
    }

    @Test
    public void pendingIsShownAndAnAlreadyOwnedAnswerReadsOwnedPurchasesAgain() throws Exception {
        own(2, "");
        UpgradeSplashActivity screen = open(3).get();
        assertEquals(PENDING, ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("blnUpgradePurchased"));

        // d0 answers RESPONSE_CODE 7 when the SKU is owned, so no flow starts, and the owned
        // purchases read again bring a second pending toast.
        screen.findViewById(R.id.btnUpgrade).performClick();
        settle(screen);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(PENDING, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signatureCheckAcceptsOnlyASignatureThatVerifiesAgainstTheKey() throws Exception {
        // A fresh 2048-bit RSA pair is made on each run; the public key is passed as the base64 of
        // its X.509 encoding.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.DEFAULT);
        String data = "{\"productId\":\"" + SKU + "\",\"purchaseState\":1}";
        // SHA1withRSA is applied over the UTF-8 bytes of data, and C is expected to accept exactly
        // this key, data and signature.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        byte[] signed = signer.sign();
        String signature = Base64.encodeToString(signed, Base64.DEFAULT);

        assertTrue(e.c.a.C(key, data, signature));
        // Flipping the lowest bit of the first signature byte must make the same data fail, as
        // must changing purchaseState in the data, a null key, empty data, a null signature, or a
        // different string in the key position.
        signed[0] ^= 1;
        assertFalse(e.c.a.C(key, data, Base64.encodeToString(signed, Base64.DEFAULT)));
        assertFalse(e.c.a.C(key, data.replace(":1", ":2"), signature));
        assertFalse(e.c.a.C(null, data, signature));
        assertFalse(e.c.a.C(key, "", signature));
        assertFalse(e.c.a.C(key, data, null));
        assertFalse(e.c.a.C("bm90IGEga2V5", data, signature));
    }

    @Test
    public void destroyEndsTheConnectionWithoutThrowing() {
        ActivityController<UpgradeSplashActivity> controller = open(3);
        // The client, its g and its executor are captured before destroy, because the asserts
        // below expect g to be cleared on the client.
        d_2 client = (d_2) controller.get().billingClient;
        q connection = client.g;
        ExecutorService executor = client.r_2;
        // While the screen is open, a receiver for PurchasesBroadcast.ACTION is registered on the
        // application.
        assertTrue(shadowOf(app()).hasReceiverForIntent(new Intent(PurchasesBroadcast.ACTION)));

        // Runs the teardown callbacks in lifecycle order; the idle then runs anything that destroy
        // posted.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        // After destroy, no exception is logged, the receiver is gone, the connection is listed as
        // unbound and the executor is shut down; the test also fixes b as true, c as null and a_4
        // as 3.
        assertFalse(logged("BillingClient", "There was an exception while ending connection"));
        assertFalse(shadowOf(app()).hasReceiverForIntent(new Intent(PurchasesBroadcast.ACTION)));
        assertTrue(connection.b);
        assertNull(connection.c);
        assertTrue(shadowOf(app()).getUnboundServiceConnections().contains(connection));
        assertNull(client.g);
        assertTrue(executor.isShutdown());
        assertEquals(3, client.a_4);
    }
}

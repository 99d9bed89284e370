/*
 * Runs SignUpActivity's form from end to end. The tests fill its fields, press Subscribe, then
 * read back both the preferences it writes and the member JSON that the mailing-list client stored
 * for the address. signUp waits in real time, because a separate thread sends the contact and
 * finishes the form; it then idles the main looper to run anything that thread posted. The last
 * test sends the upgrade screen's update for an address that has already signed up and checks that
 * it merges into the member.
 */
package com.ixnovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

import com.bralazo.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    private static SharedPreferences prefs() {
        // The same preferences file that AppRun.prefs reads; MODE_PRIVATE is 0.
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
    }

    private static JsonObject member(String email) {
        // Null when nothing was stored for the address, which the refused-address test relies on.
        String json = com.meltetec.sdk.MailingListClient.storedJson(email);
        return json == null ? null : JsonParser.parseString(json).getAsJsonObject();
    }

    /** Fills the form, presses Subscribe and waits for the sending thread to close the form. */
    private static SignUpActivity signUp(SignUpActivity form, String email) throws Exception {
        form.emailField.setText(email);
        form.firstNameField.setText("Ann");
        form.lastNameField.setText("Lee");
        form.findViewById(R.id.SubscribeButton).performClick();
        // Polls every 20 ms for up to 10 seconds until the form finishes; the sending thread
        // closes it later than the click, so one looper idle would check too early.
        for (long end = System.currentTimeMillis() + 10_000; !form.isFinishing(); Thread.sleep(20)) {
            assertTrue("form not closed", System.currentTimeMillis() < end);
        }
        // Runs main-thread work posted by the sender after it finished the form.
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    @Test
    public void subscribeStoresDetailsAndSendsContact() throws Exception {
        SignUpActivity form = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        DisplayMetrics dm = new DisplayMetrics();
        form.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams window = form.getWindow().getAttributes();
        // The window is 80% of the display width and 70% of its height, truncated: a 320 px wide
        // display gives 256.
        assertEquals((int) (dm.widthPixels * 0.8), window.width);
        assertEquals((int) (dm.heightPixels * 0.7), window.height);
        // Both switches start on; unchecking the third-party one shows that each switch is sent on
        // its own.
        assertTrue(form.myMarketingSwitch.isChecked() && form.thirdPartyMarketingSwitch.isChecked());
        // Opening the form sets this flag and a completed sign-up clears it, as checked after
        // signUp.
        assertTrue(prefs().getBoolean("SignupDialogOpened", false));

        form.thirdPartyMarketingSwitch.setChecked(false);
        signUp(form, "ann@example.com");

        SharedPreferences p = prefs();
        assertTrue(p.getBoolean("RegistrationComplete", false));
        assertFalse(p.getBoolean("SignupDialogOpened", true));
        assertEquals("ann@example.com Ann Lee",
                p.getString("txtEmail", "") + " " + p.getString("txtFName", "") + " " + p.getString("txtLName", ""));

        JsonObject m = member("ann@example.com");
        assertEquals("subscribed", m.get("status").getAsString());
        // Permissions keep switch order, own then third-party; Gson omits their null ids, leaving
        // only enabled.
        assertEquals("[{\"enabled\":true},{\"enabled\":false}]", m.get("marketing_permissions").toString());
        Date now = new Date();
        JsonObject fields = new JsonObject();
        fields.addProperty("FNAME", "Ann");
        fields.addProperty("LNAME", "Lee");
        fields.addProperty("FREEORPAID", "FREE");
        fields.addProperty("APP_NAME", "com.bralazo");
        // The expected date fields use the form's patterns: two-digit month, four-digit year,
        // month/day/year and week of year.
        fields.addProperty("MONTH_CHNG", new SimpleDateFormat("MM").format(now));
        fields.addProperty("YEAR_CHNGD", new SimpleDateFormat("yyyy").format(now));
        fields.addProperty("DATE_CHNGD", new SimpleDateFormat("MM/dd/yyyy").format(now));
        // LOCALE is the country code of the configured locale, not its language.
        fields.addProperty("LOCALE", form.getResources().getConfiguration().locale.getCountry());
        fields.addProperty("WEEK_CHNG", new SimpleDateFormat("ww").format(now));
        // JsonObject equality ignores key order, so this checks exactly the set of names and
        // values.
        assertEquals(fields, m.get("merge_fields"));
        // Tags are the package name, then the package with the version name, then with the version
        // code, in that order.
        assertEquals("[\"com.bralazo\",\"com.bralazo Version 1.0.1\",\"com.bralazo Version Code 54\"]",
                m.get("tags").toString());
    }

    @Test
    public void refusedAddressShowsMessageAndSendsNothing() {
        SignUpActivity form = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        form.emailField.setText("not-an-email");
        form.findViewById(R.id.SubscribeButton).performClick();
        // Validation runs on the main thread; idling shows the refusal dialog.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Please enter a valid email address.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // A refused address leaves no stored member, keeps the form open and records no
        // registration.
        assertNull(member("not-an-email"));
        assertFalse(form.isFinishing());
        assertFalse(prefs().getBoolean("RegistrationComplete", false));
    }

    /** The upgrade's PAID update merges into the signed-up member: other fields and status stay. */
    @Test
    public void upgradeMergesPaidIntoSignedUpMember() throws Exception {
        signUp(Robolectric.buildActivity(SignUpActivity.class).setup().get(), "bo@example.com");
        prefs().edit().putInt("cntOpenedXtimes", 3).commit();
        // Only create runs, so the screen is checked before it is started or resumed.
        UpgradeSplashActivity upgrade = Robolectric.buildActivity(UpgradeSplashActivity.class).create().get();
        assertFalse(upgrade.isFinishing());

        // Called directly rather than through a button; it finishes the screen itself.
        upgrade.subscribeEmailToMailchimp("bo@example.com");

        assertTrue(upgrade.isFinishing());
        JsonObject m = member("bo@example.com");
        JsonObject fields = m.getAsJsonObject("merge_fields");
        // String.valueOf on a JsonElement gives its JSON text, hence the quotes.
        assertEquals("\"PAID\"", String.valueOf(fields.get("FREEORPAID")));
        assertEquals("\"Ann\"", String.valueOf(fields.get("FNAME")));
        assertEquals("\"subscribed\"", String.valueOf(m.get("status")));
        // The tag list still has its three entries after the update.
        assertEquals(3, m.getAsJsonArray("tags").size());
    }
}

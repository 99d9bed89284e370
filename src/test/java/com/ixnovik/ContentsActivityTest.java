/*
 * Checks ContentsActivity by storing the preferences it reads and then reading the intents the
 * shadow application records. flags writes all four values in one commit, so each build sees a
 * known state. The tests cover where the buttons lead before and after purchase, whether the
 * banner and padlock show, and which prompt screen creation starts for each mix of flags.
 */
package com.ixnovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bralazo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ContentsActivityTest {

    /** Stores the flags ContentsActivity reads on create. */
    static void flags(boolean purchased, boolean messageRead, boolean registered, int opened) {
        // commit writes synchronously, so the values are in place before the next activity is
        // built.
        AppRun.prefs().edit().putBoolean("blnUpgradePurchased", purchased).putBoolean("blnUpgradePurchasedMessageRead", messageRead)
                .putBoolean("RegistrationComplete", registered).putInt("cntOpenedXtimes", opened).commit();
    }

    @Test
    public void buttonsOpenQuestionBanksStarAndTimerOnlyOncePurchased() {
        // A first launch sets up the database and the accepted Disclaimer; the second Splash
        // launch below then opens Contents, which AppRun.open checks.
        AppRun.installed();
        // Like the matching table rows below with 5 or 14 opens, these flags start no prompt on
        // create, so only button intents follow.
        flags(false, true, true, 8);
        AppRun.startSplash();
        AppRun.runSetup();
        ContentsActivity contents = AppRun.open(ContentsActivity.class);
        // Nothing else was started besides Contents, so each started() below matches exactly one
        // click.
        assertNull(shadowOf(AppRun.app()).getNextStartedActivity());

        contents.findViewById(R.id.btnQuestionBanks).performClick();
        AppRun.started(MainActivity.class);
        contents.findViewById(R.id.btnSTARhtml).performClick();
        AppRun.started(StarTechniqueActivity.class);
        contents.findViewById(R.id.btnSTARTimer).performClick();
        AppRun.started(UpgradeSplashActivity.class);
        // The purchase flag is read at click time: the same button now leads to the timer instead
        // of the upgrade screen.
        AppRun.prefs().edit().putBoolean("blnUpgradePurchased", true).commit();
        contents.findViewById(R.id.btnSTARTimer).performClick();
        AppRun.started(TimerActivity.class);
        assertNull(shadowOf(AppRun.app()).getNextStartedActivity());
    }

    @Test
    public void bannerAndPadlockShowUntilPurchase() {
        ActivityController<ContentsActivity> contents = Robolectric.buildActivity(ContentsActivity.class).setup();
        View banner = contents.get().findViewById(R.id.adView);
        View padlock = contents.get().findViewById(R.id.imageLocked);
        assertEquals(View.VISIBLE + " " + View.VISIBLE, banner.getVisibility() + " " + padlock.getVisibility());
        AppRun.prefs().edit().putBoolean("blnUpgradePurchased", true).commit();
        // Pause then resume makes the screen read the flag again; the same view objects are
        // checked, so they are hidden in place.
        contents.pause().resume();
        assertEquals(View.GONE + " " + View.GONE, banner.getVisibility() + " " + padlock.getVisibility());
    }

    @Test
    public void promptOnCreateIsUpgradeWhileUnpurchasedEvery17thOrUnreadElseSignUpEvery7thUnregistered() {
        // Worked cases: 34 is a multiple of 17, so while unpurchased the upgrade screen opens even
        // when the message was read. An unread message alone, even at 0 or 5 opens, also opens it.
        // When unregistered, 14 and 7 are multiples of 7, so the sign-up screen opens, and being
        // purchased does not stop that. When purchased, 17 opens nothing, and a registered user at
        // 14 sees nothing.
        Object[][] cases = {
            // purchased, message read, registered, cntOpenedXtimes, screen opened
            {false, true, true, 34, UpgradeSplashActivity.class},
            {false, false, true, 5, UpgradeSplashActivity.class},
            {false, false, false, 0, UpgradeSplashActivity.class},
            {false, true, true, 5, null},
            {false, true, false, 14, SignUpActivity.class},
            {true, false, false, 7, SignUpActivity.class},
            {true, false, false, 17, null},
            {false, true, true, 14, null},
        };
        for (Object[] c : cases) {
            // The same flags are rewritten for each row, so one case's values do not carry into
            // the next.
            flags((Boolean) c[0], (Boolean) c[1], (Boolean) c[2], (Integer) c[3]);
            Robolectric.buildActivity(ContentsActivity.class).setup();
            Intent next = shadowOf(AppRun.app()).getNextStartedActivity();
            String expected = c[4] == null ? null : ((Class<?>) c[4]).getName();
            // The row itself is the failure message, so a mismatch shows its flags.
            assertEquals(java.util.Arrays.toString(c), expected, next == null ? null : next.getComponent().getClassName());
            // Reading the queue also empties it for the next row, and this proves that creation
            // started at most one screen.
            assertNull(shadowOf(AppRun.app()).getNextStartedActivity());
        }
    }
}

/*
 * Checks every options menu through the activities' own callbacks. menu builds a fresh MenuBuilder
 * and fills it with onCreateOptionsMenu, items lists its entries by resource name, and select
 * feeds one item back to onOptionsItemSelected. Results are read from the shadow application's
 * started intents through next and chosen, or from the latest alert dialog through dialog. screens
 * builds each menu screen with its launch extras. Because it queries a user row id, the tests that
 * call it run AppRun.installed first.
 */
package com.ixnovik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.Menu;

import androidx.appcompat.view.menu.MenuBuilder;

import com.bralazo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import app.helpers.InterviewDatabase;

@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest {
    /**
     * Items every menu ends with, in this order, after a screen's own items.
     */
    static final String SHARED = "Help Disclaimer Feedback Share Rate AllPlayStoreApps Register";
    static final String STORE = "http://play.google.com/store/apps/";

    static Menu menu(Activity activity) {
        // A new menu on each call, so its items reflect what the activity decides at that moment,
        // such as whether Purchase is offered.
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    static String items(Activity activity) {
        Menu menu = menu(activity);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            // getResourceEntryName maps an item id back to its resource name, so R.id.Help lists
            // as Help.
            s.append(i == 0 ? "" : " ").append(activity.getResources().getResourceEntryName(menu.getItem(i).getItemId()));
        }
        return s.toString();
    }

    static void select(Activity activity, int id) {
        // The activity must return true, meaning it handled the item itself.
        assertTrue(activity.onOptionsItemSelected(menu(activity).findItem(id)));
    }

    static Intent next() {
        return shadowOf(AppRun.app()).getNextStartedActivity();
    }

    /** The chooser's target intent, checked to be a text/email send. */
    static Intent chosen(String chooserTitle) {
        Intent chooser = next();
        // The chooser's title extra tells the Feedback and Share choosers apart.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(chooserTitle, chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Action and type are joined so a single assertion reports both.
        assertEquals(Intent.ACTION_SEND + " text/email", send.getAction() + " " + send.getType());
        return send;
    }

    static AlertDialog dialog(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Matching the title makes a leftover dialog from an earlier selection fail the check.
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void sharedItemsShowHelpAndAboutAndStartFeedbackShareRateMoreAppsRegisterAndPurchase() {
        ContentsActivity contents = Robolectric.buildActivity(ContentsActivity.class).setup().get();
        // Creation with default preferences starts a prompt screen; dropping those intents leaves
        // next() only the intents started from the menu.
        shadowOf(AppRun.app()).clearNextStartedActivities();
        String pkg = contents.getPackageName();

        select(contents, R.id.Help);
        assertTrue(shadowOf(dialog("Help")).getMessage().toString().startsWith("Welcome to our Professional Interview Trainer"));
        select(contents, R.id.Disclaimer);
        // The About message is the disclaimer text with the version name and code appended.
        assertEquals(GlobalVariables.getDisclaimer() + "\n\n v1.0.1/54", shadowOf(dialog("About")).getMessage().toString());

        select(contents, R.id.Feedback);
        Intent feedback = chosen("Send Feedback:");
        // Exactly one recipient is expected; its address is not checked.
        assertEquals(1, feedback.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
        assertEquals("Dear Sam,\nReference - " + pkg + " v1.0.1/54\n", feedback.getStringExtra(Intent.EXTRA_TEXT));
        select(contents, R.id.Share);
        String share = chosen("Share this application with others:").getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must contain this package's store details link followed by a newline,
        // plus the brand name.
        assertTrue(share, share.contains(STORE + "details?id=" + pkg + "\n") && share.contains("BralaZo"));

        select(contents, R.id.Rate);
        // Rate starts a view intent directly, with no chooser.
        Intent rate = next();
        assertEquals(Intent.ACTION_VIEW + " " + STORE + "details?id=" + pkg, rate.getAction() + " " + rate.getDataString());
        select(contents, R.id.AllPlayStoreApps);
        Intent more = next();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // Only the developer-page prefix is fixed; the id after it is not checked.
        assertTrue(more.getDataString().startsWith(STORE + "developer?id="));
        select(contents, R.id.Register);
        AppRun.started(SignUpActivity.class);
        select(contents, R.id.Purchase);
        AppRun.started(UpgradeSplashActivity.class);
    }

    /** Every screen with an options menu, built with the extras it is opened with. */
    static List<Activity> screens() {
        InterviewDatabase db = AppRun.db();
        // The id is cast to INTEGER in SQL so getLong reads the number for cross-reference 1; that
        // row only exists after AppRun.installed.
        Cursor c = db.database.rawQuery("SELECT CAST(_id AS INTEGER) FROM UserTable1 WHERE ID_CrossRef = 1", null);
        c.moveToFirst();
        long userId = c.getLong(0);
        c.close();
        db.helper.close();
        String top10 = "Top 10 interview questions";
        // The order here is the contract with the own array in the menu test, which is read by
        // index.
        Intent[] intents = {
            new Intent(AppRun.app(), ContentsActivity.class),
            new Intent(AppRun.app(), MainActivity.class),
            new Intent(AppRun.app(), ChapterMenuActivity.class).putExtra("QBankString", top10),
            new Intent(AppRun.app(), FlashcardQuestionActivity.class).putExtra("QBankString", top10).putExtra("SearchType", 0),
            new Intent(AppRun.app(), ListActivityView.class).putExtra("QBankString", top10),
            new Intent(AppRun.app(), ListSearchView.class).putExtra("txtSearch", "weakness"),
            new Intent(AppRun.app(), UserNoteEdit.class).putExtra("UserID", userId),
            new Intent(AppRun.app(), StarTechniqueActivity.class),
            new Intent(AppRun.app(), TimerActivity.class),
        };
        List<Activity> screens = new ArrayList<>();
        for (Intent intent : intents) {
            try {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                // setup runs create, start and resume, so each menu is built for a resumed screen.
                screens.add(Robolectric.buildActivity(cls, intent).setup().get());
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        return screens;
    }

    @Test
    public void everyScreenMenuHasTheItemsItHandlesAndDropsPurchaseOncePurchased() {
        AppRun.installed();
        // Each pair holds one screen's own items, each followed by a space, before and after
        // purchase. Only the second screen differs: it gains Search once purchased.
        String[][] own = { // each screen's own items before and after purchase
            {"", ""}, {"", "Search "}, {"AutoPlay ReviewID ClearLearnt ", "AutoPlay ReviewID ClearLearnt "},
            {"Edit_Note AutoPlay mnuSTARTechnique ", "Edit_Note AutoPlay mnuSTARTechnique "}, {"ClearLearnt ", "ClearLearnt "},
            {"", ""}, {"", ""}, {"", ""}, {"mnuSTARTechnique ", "mnuSTARTechnique "},
        };
        List<Activity> screens = screens();
        String[] expected = new String[own.length], actual = new String[own.length];
        for (int i = 0; i < own.length; i++) {
            // Before purchase, Purchase follows the shared items on every screen.
            expected[i] = screens.get(i).getLocalClassName() + ": " + own[i][0] + SHARED + " Purchase";
            actual[i] = screens.get(i).getLocalClassName() + ": " + items(screens.get(i));
        }
        assertArrayEquals(expected, actual);

        AppRun.prefs().edit().putBoolean("blnUpgradePurchased", true).commit();
        // The activities are built again, because a built screen keeps its own state; the new ones
        // read the purchase flag.
        screens = screens();
        for (int i = 0; i < own.length; i++) {
            expected[i] = screens.get(i).getLocalClassName() + ": " + own[i][1] + SHARED;
            actual[i] = screens.get(i).getLocalClassName() + ": " + items(screens.get(i));
        }
        assertArrayEquals(expected, actual);
    }

    @Test
    public void everyScreenShowsHelpAndAboutDialogs() {
        AppRun.installed();
        for (Activity screen : screens()) {
            select(screen, R.id.Help);
            dialog("Help");
            select(screen, R.id.Disclaimer);
            // Only the version suffix is checked here; the full About text is checked on Contents
            // in the first test.
            assertTrue(shadowOf(dialog("About")).getMessage().toString().endsWith(" v1.0.1/54"));
        }
    }

    @Test
    public void timerMenuStarItemOpensTheStarPages() {
        TimerActivity timer = Robolectric.buildActivity(TimerActivity.class).setup().get();
        select(timer, R.id.mnuSTARTechnique);
        AppRun.started(StarTechniqueActivity.class);
    }
}

/*
 * Drives the app the way a person would and prints what appears. run builds the launcher and idles
 * the main looper so delayed posts fire. startNext then takes each intent the shadow application
 * recorded and builds that activity. show prints a screen's title, its visible text through
 * print's recursive walk, and any dialog that has newly appeared. The field shown is the state
 * that keeps one dialog from being printed again by later screens. The order of steps matters: the
 * disclaimer is read as the latest dialog only after startNext has built the screens, and the
 * ACCEPT listener runs only once the looper is idled.
 */
package com.bralazo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.TimeUnit;

/**
 * Starts the app from its launcher under Robolectric, its host here, and prints what each screen
 * shows: EmptyContainer, Splash and its set-up, the Disclaimer, then ACCEPT and the contents
 * screen. Run it with the README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Last dialog printed. ShadowDialog.getLatestDialog keeps returning the same dialog until a
     * newer one exists, so show compares against this to print each dialog once.
     */
    Dialog shown;

    @Test
    public void run() {
        // Mounted storage and a same-thread AsyncTask executor let background set-up finish inside
        // the looper idles below rather than on another thread.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        show(Robolectric.buildActivity(EmptyContainer.class).setup().get());
        // Advances the paused main looper by two seconds so work posted with a delay up to that
        // long runs before startNext reads the started intents.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        startNext();
        // Whatever dialog is latest once the screens have run is taken as the Disclaimer; the cast
        // below throws if it is not a framework AlertDialog.
        Dialog disclaimer = ShadowDialog.getLatestDialog();
        System.out.println("> ACCEPT");
        ((android.app.AlertDialog) disclaimer).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's queued handling so the screen it starts is recorded before startNext
        // looks.
        ShadowLooper.idleMainLooper();
        startNext();
    }

    /** Starts every activity the last screens asked for, printing each. */
    void startNext() {
        Intent next;
        // getNextStartedActivity removes each intent it returns, so the loop also picks up screens
        // started by the activities it builds and ends when none is left.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            try {
                // The class comes from the intent's explicit component; an intent without a
                // component would throw NullPointerException here.
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                show(Robolectric.buildActivity(cls, next).setup().get());
                ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    void show(Activity activity) {
        System.out.println("== Screen: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\""
                + (activity.isFinishing() ? " (closes itself)" : ""));
        if (!activity.isFinishing()) {
            // A finishing activity's views are skipped; a live screen is walked from its decor
            // view.
            print(activity.getWindow().getDecorView(), "   ");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Skips a dialog that is dismissed or was already printed for an earlier screen.
        if (dialog != null && dialog != shown && dialog.isShowing()) {
            shown = dialog;
            TextView title = dialog.findViewById(android.R.id.title);
            if (title == null) {
                // Framework alert dialogs hold their title under an internal id, so it is looked
                // up by name when android.R.id.title finds nothing.
                title = dialog.findViewById(dialog.getContext().getResources().getIdentifier("alertTitle", "id", "android"));
            }
            TextView message = dialog.findViewById(android.R.id.message);
            System.out.println("== Dialog: " + (title == null ? "" : title.getText()));
            System.out.println(message == null ? "" : message.getText());
        }
    }

    /** Prints the text of each visible text view and button on the screen. */
    void print(View view, String indent) {
        // A hidden view ends the walk for its whole subtree, so children of a gone container never
        // print.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Button extends TextView, so buttons are told apart by brackets; views with empty
            // text print nothing.
            System.out.println(indent + (view instanceof Button ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            // Children keep the same indent, so the output is a flat list rather than a tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}

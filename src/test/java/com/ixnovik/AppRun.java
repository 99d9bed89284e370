package com.ixnovik;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import com.bralazo.EmptyContainer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.helpers.InterviewDatabase;

/** Runs the app as its launcher does, for the screen tests. */
final class AppRun {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences("MyPrefs", 0);
    }

    static File filesDir() {
        return app().getExternalFilesDirs(null)[0];
    }

    /** The launcher with storage mounted; returns the Splash it starts, before its set-up has run. */
    static ActivityController<Splash> startSplash() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.buildActivity(EmptyContainer.class).setup();
        return Robolectric.buildActivity(Splash.class, started(Splash.class)).setup();
    }

    /** Lets Splash's delayed set-up run and post its result. */
    static void runSetup() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
    }

    /** A launch whose Disclaimer was accepted before: the database is set up, no screen started. */
    static void installed() {
        prefs().edit().putInt("DisplayDisclaimer", 1).putInt("AppVersionCurrent", 54).putInt("cntOpenedXtimes", 5).commit();
        startSplash();
        runSetup();
        shadowOf(app()).clearNextStartedActivities();
    }

    /** The next activity started, checked to be of the given class. */
    static Intent started(Class<? extends Activity> cls) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    /** Presses a framework dialog's button; its listener runs from the main looper. */
    static void press(android.app.AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    static InterviewDatabase db() {
        return new InterviewDatabase(app()).open();
    }

    /** The first row of a query on the user database, its values joined by spaces. */
    static String row(String sql) {
        InterviewDatabase db = db();
        Cursor c = db.database.rawQuery(sql, null);
        c.moveToFirst();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < c.getColumnCount(); i++) {
            s.append(i == 0 ? "" : " ").append(c.getString(i));
        }
        c.close();
        db.helper.close();
        return s.toString();
    }

    static void sql(String sql) {
        InterviewDatabase db = db();
        db.database.execSQL(sql);
        db.helper.close();
    }
}

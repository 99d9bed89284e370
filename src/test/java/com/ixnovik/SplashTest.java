/*
 * Drives Splash through its launch paths using AppRun's helpers. The paths are a first install
 * with the Disclaimer, later launches with and without an update note, a stored database version
 * that forces a question refresh, and a user database in the old external folder. That last one
 * can be moved through the document picker, reset, or left for the next launch. legacyDatabase
 * writes such a file from the bundled asset plus one user row with progress. Documents serves the
 * picked document and renames it, so the move can be seen on disk. Checks read database rows,
 * preferences, started intents, the latest alert dialog and ShadowProcess's kill flag.
 */
package com.ixnovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;


@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * The document id after the colon names a path under external storage, which Documents.file
     * resolves.
     */
    static final String LEGACY_DOC = "content://com.android.externalstorage.documents/document/primary%3A.com.bralazo%2FBralaZoDBUser.db";

    @Test
    public void firstLaunchSetsUpDatabaseThenDisclaimerAcceptOpensContents() {
        ActivityController<Splash> splash = AppRun.startSplash();
        AppRun.runSetup();

        // Set-up leaves the user database in the app's files and removes its temporary copy.
        assertTrue(new File(AppRun.filesDir(), "BralaZoDBUser.db").exists());
        assertFalse(new File(AppRun.filesDir(), "TEMP.db").exists());
        // All four counts must be 35: one user row per question, every row due and neither
        // favourite nor learnt, and each row pointing to a different question.
        assertEquals("35 35 35 35", AppRun.row("SELECT (SELECT COUNT(*) FROM Questions), COUNT(*), "
                + "SUM(Due = 1 AND Fav = 0 AND Learnt = 0), COUNT(DISTINCT ID_CrossRef) FROM UserTable1"));
        // On first launch the upgrade screen is started before the Disclaimer is answered.
        AppRun.started(UpgradeSplashActivity.class);

        AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Disclaimer", shadowOf(disclaimer).getTitle().toString());
        AppRun.press(disclaimer, DialogInterface.BUTTON_POSITIVE);
        // Accepting stores 1, which AppRun.installed also writes to mark an accepted Disclaimer.
        assertEquals(1, AppRun.prefs().getInt("DisplayDisclaimer", 0));
        AppRun.started(ContentsActivity.class);
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void declineOnDisclaimerEndsTheProcess() {
        AppRun.startSplash();
        AppRun.runSetup();
        AppRun.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        // Declining kills the app's own process rather than only finishing the screen.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void laterLaunchShowsUpdateNoteOnlyWhenVersionIsBehind() {
        AppRun.installed();
        // A stored version of 53, one below the 54 that installed() wrote, makes this launch show
        // the update note.
        AppRun.prefs().edit().putInt("AppVersionCurrent", 53).commit();
        ActivityController<Splash> splash = AppRun.startSplash();
        AppRun.runSetup();
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update", shadowOf(update).getTitle().toString());
        assertTrue(shadowOf(update).getMessage().toString().startsWith("New this update.\nFuture proofing"));
        assertEquals(54, AppRun.prefs().getInt("AppVersionCurrent", 0));
        // The note moves the old value to previous and stores the current one, so the second
        // launch below finds no gap and shows nothing.
        assertEquals(53, AppRun.prefs().getInt("AppVersionPrevious", 0));
        // Contents waits until the note is dismissed.
        assertNull(shadowOf(AppRun.app()).getNextStartedActivity());
        AppRun.press(update, DialogInterface.BUTTON_POSITIVE);
        AppRun.started(ContentsActivity.class);
        assertTrue(splash.get().isFinishing());

        // reset clears the latest dialog, so null afterwards means this launch showed none.
        ShadowAlertDialog.reset();
        splash = AppRun.startSplash();
        AppRun.runSetup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        AppRun.started(ContentsActivity.class);
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void olderStoredDatabaseVersionReplacesQuestionsAndKeepsProgress() {
        AppRun.installed();
        // A stale question plus a note and favourite on row 1 show which table the refresh
        // replaces and which it keeps.
        AppRun.sql("UPDATE Questions SET Question = 'stale' WHERE _id = 1");
        AppRun.sql("UPDATE UserTable1 SET User_Notes = 'my note', Fav = 1 WHERE ID_CrossRef = 1");
        // 0 marks the stored database as older; set-up sets 1 once the refresh is done.
        AppRun.prefs().edit().putInt("DBUserOld", 0).commit();

        AppRun.startSplash();
        AppRun.runSetup();
        // The question text returns from the bundled copy, while the note, the favourite and all
        // 35 user rows are kept.
        assertEquals("What is your greatest weakness? my note 1 35", AppRun.row("SELECT Question, User_Notes, Fav, "
                + "(SELECT COUNT(*) FROM UserTable1) FROM Questions, UserTable1 WHERE Questions._id = 1 AND ID_CrossRef = 1"));
        assertEquals(1, AppRun.prefs().getInt("DBUserOld", 0));
    }

    @Test
    public void retainDatabaseCopiesThePickedLegacyFileAndKeepsItsProgress() throws IOException {
        File legacy = legacyDatabase();
        // Registers Documents under the external-storage documents authority, so the picked URI
        // resolves to the file on disk.
        Robolectric.setupContentProvider(Documents.class, "com.android.externalstorage.documents");
        ActivityController<Splash> splash = AppRun.startSplash();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A legacy file makes Splash ask before any set-up, so no runSetup call comes first.
        assertEquals("Mandatory Update", shadowOf(dialog).getTitle().toString());
        AppRun.press(dialog, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult picker = shadowOf(splash.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        // The picker is started for a result with request code 2, which receiveResult below
        // answers.
        assertEquals(2, picker.requestCode);

        // With the legacy URI, Splash copies the file and clears the old-database check. The
        // source is renamed through the provider's call, so its old name is gone and the new one
        // exists.
        shadowOf(splash.get()).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(LEGACY_DOC)));
        assertFalse(AppRun.prefs().getBoolean("blnCheckforOldDB", true));
        assertFalse(legacy.exists());
        assertTrue(new File(legacy.getParent(), "userDBMovedtoAndroidData.db").exists());
        AppRun.runSetup();
        // The legacy note and favourite survive set-up, and the user table still has 35 rows.
        assertEquals("legacy note 1 35", AppRun.row("SELECT User_Notes, Fav, (SELECT COUNT(*) FROM UserTable1) "
                + "FROM UserTable1 WHERE ID_CrossRef = 1"));
    }

    @Test
    public void wrongOrNoPickedFileAsksAgain() throws IOException {
        legacyDatabase();
        ActivityController<Splash> splash = AppRun.startSplash();
        AppRun.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult picker = shadowOf(splash.get()).getNextStartedActivityForResult();
        shadowOf(splash.get()).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.providers.downloads.documents/document/42")));
        AlertDialog wrong = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(wrong).getMessage().toString().startsWith("You have selected the wrong file."));
        assertTrue(AppRun.prefs().getBoolean("blnCheckforOldDB", true));
        assertFalse(new File(AppRun.filesDir(), "BralaZoDBUser.db").exists());
        // Dismissing the wrong-file message asks again with the IMPORTANT prompt.
        AppRun.press(wrong, DialogInterface.BUTTON_POSITIVE);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(again).getMessage().toString().startsWith("IMPORTANT!"));

        AppRun.press(again, DialogInterface.BUTTON_POSITIVE);
        ShadowAlertDialog.reset();
        // A cancelled pick with no data also returns to the same prompt once the looper runs.
        shadowOf(splash.get()).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("IMPORTANT!"));
    }

    @Test
    public void belowApi29GrantedPermissionWithoutLegacyFolderRunsSetupAndCancelledRequestIsDenied() {
        int sdk = Build.VERSION.SDK_INT;
        // Setting SDK_INT to 28 through reflection sends Splash down the runtime-permission path;
        // the finally block restores it, because the static field persists across tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            Splash splash = AppRun.startSplash().get();
            String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
            // A grant with no legacy folder goes straight to set-up and the Disclaimer.
            splash.onRequestPermissionsResult(10, asked, new int[] {PackageManager.PERMISSION_GRANTED});
            AppRun.runSetup();
            assertEquals("Disclaimer", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

            // Empty arrays, as delivered when a request is cancelled, count as denied and kill the
            // process.
            splash.onRequestPermissionsResult(10, new String[0], new int[0]);
            assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void resetDatabaseRunsSetupOnTheBundledCopyAndDeclineLeavesTheMoveForNextLaunch() throws IOException {
        legacyDatabase();
        ActivityController<Splash> splash = AppRun.startSplash();
        // The neutral button finishes Splash with the check flag still set, so the next launch
        // prompts again.
        AppRun.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertTrue(splash.get().isFinishing());
        assertTrue(AppRun.prefs().getBoolean("blnCheckforOldDB", true));

        AppRun.startSplash();
        // The negative button clears the flag, and set-up then uses the bundled database: no notes
        // and 35 rows.
        AppRun.press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(AppRun.prefs().getBoolean("blnCheckforOldDB", true));
        AppRun.runSetup();
        assertEquals("0 35", AppRun.row("SELECT SUM(User_Notes <> ''), COUNT(*) FROM UserTable1"));
    }

    @Test
    public void legacyFolderWithoutTheDatabaseGoesStraightToSetup() {
        // The folder exists but holds no database, so there is no prompt before set-up.
        assertTrue(new File(Environment.getExternalStorageDirectory(), ".com.bralazo").mkdirs());
        AppRun.startSplash();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        AppRun.runSetup();
        assertEquals("Disclaimer", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /** A user database in the legacy folder, with a note and a favourite on question 1. */
    static File legacyDatabase() throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), ".com.bralazo");
        folder.mkdirs();
        File file = new File(folder, "BralaZoDBUser.db");
        // Copying the bundled asset gives the file the app's schema before the row is added.
        try (InputStream in = AppRun.app().getAssets().open("BralaZoDB.v1.0.1.db")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Flags of 0 open the file read-write without creating it.
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(file.getPath(), null, 0);
        ContentValues row = new ContentValues();
        for (String[] value : new String[][] {{"_id", "1"}, {"Category", "1GeneralInterviewPrep"},
                {"Chapter", "Top 10 interview questions"}, {"ID_CrossRef", "1"}, {"User_Notes", "legacy note"},
                {"Due", "1"}, {"Fav", "1"}, {"Learnt", "0"}}) {
            row.put(value[0], value[1]);
        }
        db.insert("UserTable1", null, row);
        db.close();
        return file;
    }

    /** The system's documents provider for external storage: serves a document's file and renames it. */
    public static class Documents extends ContentProvider {
        static File file(Uri document) {
            String id = document.getLastPathSegment();
            // Keeps the text after the first colon of the document id, so an id such as
            // primary:dir/f maps to dir/f under external storage. With no colon, indexOf gives -1
            // and the whole id is used.
            return new File(Environment.getExternalStorageDirectory(), id.substring(id.indexOf(':') + 1));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Always read-only, whatever mode is asked for.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Every call is treated as a rename: the document in EXTRA_URI takes the display name
            // given, in the same folder.
            File file = file(extras.getParcelable(DocumentsContract.EXTRA_URI));
            file.renameTo(new File(file.getParent(), extras.getString(DocumentsContract.Document.COLUMN_DISPLAY_NAME)));
            return new Bundle();
        }

        @Override
        public boolean onCreate() {
            // Returning true lets the provider load when it is registered.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

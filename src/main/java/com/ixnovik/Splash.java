package com.ixnovik;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.util.Log;
import android.widget.ImageView;

import com.bralazo.R;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import app.helpers.AssetDatabase;
import app.helpers.DisclaimerAcceptListener;
import app.helpers.ExitOnClickListener;
import app.helpers.InterviewDatabase;
import app.helpers.StartIntentListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.sqlcipher.DatabaseUtils;

/**
 * The fields hold values shared between onCreate, the callbacks that follow it and SetupTask, such
 * as the legacy paths, the open database wrappers and the version numbers read from preferences.
 */
public class Splash extends Activity {
    public AssetDatabase questionDatabase;
    public boolean upgradePurchased;
    public InterviewDatabase userDatabase;
    public String versionName = "";
    public int versionCode = 0;
    public int appVersionCurrent;
    public SharedPreferences preferences;
    /**
     * Question data version already applied to the user database, read from DBUserOld.
     */
    public int dbVersionBefore;
    public String updateMessage = "";
    public int appVersionPrevious;
    /**
     * Version reported by the temporary copy of the bundled database; a value above
     * dbVersionBefore triggers the Questions refresh.
     */
    public int dbVersionUpdate;
    /**
     * Set to 1 when SetupTask adds a UserTable1 row; it is only used for logging and is not reset
     * while the activity lives.
     */
    public int userDbUpdated;
    /**
     * DisplayDisclaimer preference; 0 means the disclaimer dialog is shown at the end of setup.
     */
    public int disclaimerShown;

    /**
     * Mirror of blnCheckforOldDB, which defaults to true so a first launch looks for the legacy
     * database; successful copies, the Reset choice and a granted permission with no legacy file
     * write false.
     */
    public boolean checkOldDb;
    public File originalFolder;
    public String originalDbPath;
    public File originalDbFile;
    public String newDbPath;
    public File newDbFile;
    public File appDataFolder;
    public String originalFolderPath;
    /**
     * Document picked in the system file picker for the Android 10 and later migration.
     */
    public Uri selectedUri;

    /**
     * Moves the user database from the legacy external folder into the app specific folder.
     */

    public void moveLegacyDatabase() {

        // The source is <shared storage>/.<package name>/<database name>; when that file is
        // missing nothing is copied, but setup still runs afterwards. The flag is cleared only
        // after copyStream returns, so a failed copy is retried on the next launch.
        try {
            String appName = getPackageName();
            // The InterviewDatabase is built and its helper closed at once, so no connection is
            // left open while the file under its name is written.
            userDatabase = new InterviewDatabase(Splash.this);
            String userDbName = InterviewDatabase.dbName;
            userDatabase.helper.close();

            originalFolderPath = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/." + appName + "/";

            originalFolder = new File(originalFolderPath);
            originalDbPath = originalFolderPath + userDbName;
            originalDbFile = new File(originalDbPath);

            if (originalDbFile.exists()) {
                Log.d("InterviewTrainerLog", "Database exists in original .com folder so will move");

                // This is the same folder and file name SetupTask checks, so a moved file makes it
                // skip copying the bundled database.
                appDataFolder = getApplicationContext().getExternalFilesDirs(null)[0];
                newDbPath = appDataFolder.getAbsolutePath() + "/" + userDbName;

                newDbFile = new File(newDbPath);

                Log.d("InterviewTrainerLog", "DB exists in the new location - " + newDbFile.exists());

                Log.d("InterviewTrainerLog", "Media mounted.  About to move userDB from " + originalDbPath);
                Log.d("InterviewTrainerLog", "Media mounted.  To App Specific Folder - " + newDbPath);

                // createNewFile does nothing when the file exists, and the FileOutputStream then
                // truncates it, so a database already in the new folder is overwritten by the
                // legacy one.
                newDbFile.createNewFile();
                try {
                    copyStream(new FileInputStream(originalDbPath), new FileOutputStream(newDbPath));
                } catch (IOException e) {
                    // A failed copy leaves no partial file for setup to take as the user database.
                    newDbFile.delete();
                    throw e;
                }
                SharedPreferences.Editor prefsEditor = preferences.edit();
                prefsEditor.putBoolean("blnCheckforOldDB", false);
                prefsEditor.apply();


                // Verification of move.  Check existence in new location
                if (newDbFile.exists()) {
                    Log.d("InterviewTrainerLog", "DB exists in the new location - " + newDbFile.exists());
                    // Renaming instead of deleting keeps the old data, and since the legacy name
                    // no longer exists, later existence checks for it find nothing.
                    originalDbFile.renameTo(new File(originalFolderPath, "userDBMovedtoAndroidData.db"));
                }
            }
        } catch (FileNotFoundException e) {
            Log.d("InterviewTrainerLog", "Question database cannot be moved.  File not found exception.");
            e.printStackTrace();
        } catch (IOException e) {
            Log.d("InterviewTrainerLog", "Question database cannot be moved.  IOException.");
            e.printStackTrace();
        }

        //Launch task while slash screen is setting up app
        launchSetupTask();

    }

    /**
     * Handles the document picked after choosing Retain database (request code 2). A pick whose
     * path contains the package name is copied into the app-specific folder through the content
     * resolver, the flag is cleared and the document is renamed so onCreate's existence check no
     * longer finds it; any other pick shows an error whose OK calls recreate(), which runs
     * onCreate again and, with the flag still set, shows the migration dialog again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                selectedUri = data.getData();

                // A document URI path is defined by its provider, so the test only looks for the
                // package name somewhere in it, which the legacy folder name contains.
                if (selectedUri.getPath().contains(getPackageName())) {
                    Log.d("InterviewTrainerLog", "Database exists in original .com folder so will move");
                    try {
                        userDatabase = new InterviewDatabase(Splash.this);
                        String userDbName = InterviewDatabase.dbName;
                        userDatabase.helper.close();

                        appDataFolder = getApplicationContext().getExternalFilesDirs(null)[0];
                        newDbPath = appDataFolder.getAbsolutePath() + "/" + userDbName;

                        newDbFile = new File(newDbPath);

                        Log.d("InterviewTrainerLog", "DB exists in the new location - " + newDbFile.exists());

                        Log.d("InterviewTrainerLog", "Media mounted.  About to move userDB from " + selectedUri.getPath().toString());
                        Log.d("InterviewTrainerLog", "Media mounted.  To App Specific Folder - " + newDbPath);

                        newDbFile.createNewFile();
                        try {
                            // openInputStream reads through the document provider, so the copy
                            // does not open the legacy path as a file.
                            copyStream(this.getContentResolver().openInputStream(selectedUri), new FileOutputStream(newDbPath));
                        } catch (IOException e) {
                            newDbFile.delete();
                            throw e;
                        }
                        SharedPreferences.Editor prefsEditor = preferences.edit();
                        prefsEditor.putBoolean("blnCheckforOldDB", false);
                        prefsEditor.apply();


                        // Verification of move.  Check existence in new location
                        if (newDbFile.exists()) {
                            Log.d("InterviewTrainerLog", "DB exists in the new location - " + newDbFile.exists());
                            originalDbFile = new File(selectedUri.getPath().toString());
                            // renameDocument throws FileNotFoundException when it fails, which
                            // lands in the catch below after the copy and the flag change have
                            // already been made.
                            DocumentsContract.renameDocument(this.getContentResolver(), selectedUri, "userDBMovedtoAndroidData.db");
                        }

                    } catch (FileNotFoundException e) {
                        Log.d("InterviewTrainerLog", "Question database cannot be moved.  File not found exception.");
                        e.printStackTrace();
                    } catch (IOException e) {
                        Log.d("InterviewTrainerLog", "Question database cannot be moved.  IOException.");
                        e.printStackTrace();
                    }

                    //Launch task while slash screen is setting up app
                    launchSetupTask();

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    String message = "You have selected the wrong file.\nPlease try again.\n\n" + originalDbPath;
                    builder.setTitle("Mandatory Update");
                    builder.setMessage(message);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            recreate();
                        }
                    });
                    builder.show();
                }
            } else {
                // Backing out of the picker shows the migration dialog again.
                recreate();
            }
        }
    }

    /**
     * Loads preferences, starts the ads SDK only for users without the upgrade, then chooses the
     * migration route by Android version. Below Android 10 (API 29) a missing storage permission
     * is requested and answered in onRequestPermissionsResult; with the permission held, the
     * legacy move runs directly when the flag is set. From Android 10 with the flag set, a found
     * legacy database brings up a three-choice dialog; every other branch from Android 10 on goes
     * straight to launchSetupTask.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ImageView logo = findViewById(R.id.logo1);

        preferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        upgradePurchased = preferences.getBoolean("blnUpgradePurchased", false);
        checkOldDb = preferences.getBoolean("blnCheckforOldDB", true);

        if (!upgradePurchased) {
            // The completion callback is empty, so the splash does not wait for ads
            // initialisation.
            com.google.android.gms.ads.MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });
        }
        logo.setImageResource(R.drawable.splash864x864);

        // Request code for the storage permission; onRequestPermissionsResult does not compare it.
        int REQUEST_CODE = 10;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, android.os.Process.myPid(),
                    android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {

                // Runtime permission requests only exist from API 23
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
                }

            } else {

                if (checkOldDb) {
                    moveLegacyDatabase();
                } else {
                    //Launch task while slash screen is setting up app
                    launchSetupTask();
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && checkOldDb) {

            // From Android 10 the direct path is only used to test for the legacy file; reading it
            // goes through the document picker.
            String state = Environment.getExternalStorageState();
            String appName = getPackageName();
            originalFolderPath = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/." + appName + "/";

            originalFolder = new File(originalFolderPath);

            if (Environment.MEDIA_MOUNTED.equals(state)) {

                if (originalFolder.exists()) {
                    Log.d("InterviewTrainerLog", "Original .com Folder exists");

                    userDatabase = new InterviewDatabase(Splash.this);
                    String userDbName = InterviewDatabase.dbName;
                    userDatabase.helper.close();

                    originalDbPath = originalFolderPath + userDbName;

                    originalDbFile = new File(originalDbPath);

                    if (originalDbFile.exists()) {
                        Log.d("InterviewTrainerLog", "Database exists in original .com");

                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        String message = "IMPORTANT!\n" +
                                "Google have recently updated their data storage policies.\n" +
                                "To comply with these requirements, this app needs to move your progress to a new secure location.\n" +
                                "To achieve this, the app will need you to temporarily allow access to the following app sepecific file.\n\n" +
                                originalDbPath + "\n\n" +
                                "Please select RETAIN DATABASE and pick the file in the path above.\n" +
                                "To View this folder you will have to select Show Hidden Files from the dropdown menu of your file picker.\n" +
                                "When selected, the file will be automatically copied across.\n" +
                                "Failure to do this will result in permanent loss of your progress and any notes you may have made in the app.";

                        builder.setTitle("Mandatory Update");
                        builder.setMessage(message);
                        // Opens the system document picker limited to SQLite-like MIME types, with
                        // the shared-storage root passed as the initial location; the pick comes
                        // back in onActivityResult with request code 2.
                        builder.setPositiveButton("Retain database", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent;
                                Uri uri = Uri.parse(Environment.getExternalStorageDirectory().getAbsolutePath() + "/");

                                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                intent.setType("*/*");

                                String[] mimeTypes = {"application/x-sqlite3", "application/vnd.sqlite3", "application/octet-stream"};
                                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);

                                intent.putExtra("android.provider.extra.INITIAL_URI", uri);

                                startActivityForResult(intent, 2);
                            }
                        });

                        // Reset leaves the legacy file in place, clears the flag so the dialog is
                        // not shown again, and lets setup copy the bundled database when none
                        // exists in the app folder.
                        builder.setNegativeButton("RESET database", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                SharedPreferences.Editor prefsEditor = preferences.edit();
                                prefsEditor.putBoolean("blnCheckforOldDB", false);
                                prefsEditor.apply();

                                launchSetupTask();
                            }
                        });

                        // Decline closes the screen without clearing the flag, so the same dialog
                        // appears on the next launch.
                        builder.setNeutralButton("Decline", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // User declined, exit
                                finish();
                            }
                        });
                        // Not cancelable, so back or a tap outside cannot dismiss it without a
                        // choice.
                        builder.setCancelable(false);

                        builder.show();
                    } else {
                        Log.d("InterviewTrainerLog", "Database does NOT exists in original .com folder for DB move.");
                        launchSetupTask();
                    }

                } else {
                    Log.d("InterviewTrainerLog", "Old folder does NOT exist for DB move.");
                    launchSetupTask();
                }

            } else {
                Log.d("InterviewTrainerLog", "Media not mounted for DB move.");
                launchSetupTask();
            }

        } else {
            Log.d("InterviewTrainerLog", "Do not move DB.");
            launchSetupTask();
        }
    }

    /**
     * Answers the storage permission request made by onCreate below Android 10. On a grant it
     * repeats onCreate's legacy checks: a found database is moved, an absent database in an
     * existing folder clears the flag for good, and a missing folder or unmounted storage starts
     * setup with the flag unchanged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // If request is cancelled, the result arrays are empty, and that counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            // Permission is granted
            String state = Environment.getExternalStorageState();
            String appName = getPackageName();
            originalFolderPath = Environment.getExternalStorageDirectory().getAbsoluteFile() + "/." + appName + "/";


            originalFolder = new File(originalFolderPath);

            if (Environment.MEDIA_MOUNTED.equals(state)) {
                if (originalFolder.exists()) {
                    Log.d("InterviewTrainerLog", "Original .com Folder exists");


                    userDatabase = new InterviewDatabase(Splash.this);
                    String userDbName = InterviewDatabase.dbName;
                    userDatabase.helper.close();

                    originalDbPath = originalFolderPath + userDbName;

                    originalDbFile = new File(originalDbPath);

                    if (originalDbFile.exists()) {
                        moveLegacyDatabase();

                    } else {
                        SharedPreferences.Editor prefsEditor = preferences.edit();
                        prefsEditor.putBoolean("blnCheckforOldDB", false);
                        prefsEditor.apply();

                        //Launch task while slash screen is setting up app
                        launchSetupTask();
                    }
                } else {
                    launchSetupTask();
                }
            } else {
                launchSetupTask();
            }

        } else {
            // Permission denied, exit the app.

            int pid = android.os.Process.myPid();
            // killProcess on the app's own pid ends it at once, without finishing the activity
            // first.
            android.os.Process.killProcess(pid);
        }
    }

    /**
     * Invokes the activity's onRestart callback directly; the system does not restart or re-create
     * the activity through this call.
     */
    public static void restartActivity(Splash activity) {
        activity.onRestart();
    }

    /**
     * Copies in 1 KB chunks until read reports no more data. Both streams are closed, also when
     * the copy fails, so callers must not reuse them.
     */
    public void copyStream(InputStream is, OutputStream os) throws IOException {
        // With a 1024-byte buffer, read blocks until it returns at least one byte or -1 at end of
        // stream, so the loop ends only at the end of the input.
        byte[] buffer = new byte[1024];
        int length;
        try {
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }

            os.flush();
        } finally {
            os.close();
            is.close();
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on the main
     * thread, as every caller here is; the Runnable then runs there too, which AsyncTask.execute
     * requires. Each call schedules a separate SetupTask.
     */
    public final void launchSetupTask() {
        Log.d("InterviewTrainerLog", "Splash started");
        // Start the setup task after a one second delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Create and execute the background task.
                new SetupTask().execute();

            }
        }, 1000);
    }

    /**
     * Runs the database preparation off the main thread, then decides on the main thread which
     * screen or dialog follows. The background step writes the activity's preferences,
     * questionDatabase and userDatabase fields.
     */
    public class SetupTask extends AsyncTask<Void, Void, Void> {
        public final Splash activity = Splash.this;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        /*
         * Copies the databases into the app specific folder and brings the user database up to date.
         */
        @Override
        public Void doInBackground(Void... params) {

            // Works in three phases: makes sure the user database and a temporary copy of the
            // bundled database exist in the app-specific folder, replaces the user's Questions
            // rows when the bundled version is newer, then adds a default UserTable1 row for each
            // question whose getCrossRefId is 0. File errors are logged, and the database phases
            // still run after them.
            userDatabase = new InterviewDatabase(Splash.this);
            questionDatabase = new AssetDatabase(Splash.this);
            String userDbName = InterviewDatabase.dbName;

            try {
                String state = Environment.getExternalStorageState();

                // Element 0 of getExternalFilesDirs is the app folder on primary external storage,
                // the same folder the migration writes to.
                String dbFolderPath = getApplicationContext().getExternalFilesDirs(null)[0].getAbsolutePath() + "/";

                File DBFolder = new File(dbFolderPath);

                if (Environment.MEDIA_MOUNTED.equals(state)) {

                    if (!DBFolder.exists()) {
                        DBFolder.mkdir();
                    }
                    String DBPath = dbFolderPath + userDbName;

                    // Check if file exists at DBPath
                    File checkfile = new File(DBPath);
                    Log.d("InterviewTrainerLog", "Media mounted.  Next checking if file exists at DBPath - " + dbFolderPath);
                    String file_creation_status = "DB creation NOT required.  File exists.";

                    // Only a missing file is filled from the assets, so a migrated or earlier user
                    // database is never overwritten here.
                    if (!checkfile.exists()) {
                        Log.d("InterviewTrainerLog", "No file existed, copying DB to " + dbFolderPath);
                        checkfile.createNewFile();
                        Log.d("InterviewTrainerLog", "Empty DB created.");

                        try {
                            copyStream(getApplicationContext().getAssets().open(GlobalVariables.CourseConfig.getDatabaseFileName()),
                                    new FileOutputStream(DBPath));
                        } catch (IOException e) {
                            // A failed copy leaves no file behind, and version 0 lets a later set-up
                            // fill the empty database opened in its place with the bundled questions.
                            checkfile.delete();
                            preferences.edit().putInt("DBUserOld", 0).apply();
                            throw e;
                        }
                        file_creation_status = "DB copied";
                    }
                    Log.d("InterviewTrainerLog", file_creation_status);

                    // Check if Temp file exists at tempDBPath
                    String tempDBPath = dbFolderPath + AssetDatabase.tempDbName;
                    // The temporary copy comes from the same bundled asset and is the version
                    // source below; it is deleted at the end of this method, so each run copies
                    // whatever the installed app bundles.
                    File checkTempfile = new File(tempDBPath);

                    Log.d("InterviewTrainerLog", "Next checking if Update file exists at DBPath - " + tempDBPath);

                    String temp_file_creation_status = "Database creation failed.  Update file exists.";

                    if (!checkTempfile.exists()) {
                        Log.d("InterviewTrainerLog", "No file existed, copying DB from Assets to " + tempDBPath);
                        copyStream(getBaseContext().getAssets().open(GlobalVariables.CourseConfig.getDatabaseFileName()),
                                new FileOutputStream(tempDBPath));

                        temp_file_creation_status = "Latest DB from APK copied";
                    }
                    Log.d("InterviewTrainerLog", temp_file_creation_status);

                } else {
                    Log.d("InterviewTrainerLog", "Database creation failed.  Media not mounted.");
                }

            } catch (FileNotFoundException e) {
                Log.d("InterviewTrainerLog", "Question database cannot be created.  File not found exception.");
                e.printStackTrace();
            } catch (IOException e) {
                Log.d("InterviewTrainerLog", "Question database cannot be created.  IOException.");
                e.printStackTrace();
            }

            // Review user table for DB version and insert new Questions If required

            userDatabase.open();


            // tempHelper opens the temporary copy through SQLCipher with AssetDatabase.passphrase.
            questionDatabase.database = questionDatabase.tempHelper.getWritableDatabase(AssetDatabase.passphrase);

            preferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            // Without a stored value version 1 is used, so a refresh then happens only when the
            // bundled copy reports a version above 1.
            dbVersionBefore = preferences.getInt("DBUserOld", 1);
            Log.d("InterviewTrainerLog", "Database version read through splash before update - " + Integer.toString(dbVersionBefore));

            dbVersionUpdate = questionDatabase.database.getVersion();
            Log.d("InterviewTrainerLog", "Update database version read through splash before update - " + Integer.toString(dbVersionUpdate));

            long noQuestionRows;
            long k = 0;

            // Example: DBUserOld 3 and a bundled version 4 empty the user's Questions table, copy
            // every bundled row across with its _id, and store 4; with equal versions the table is
            // left as it is.
            if (dbVersionBefore < dbVersionUpdate) {
                // A null where clause deletes every row; only Questions is replaced here,
                // UserTable1 rows stay.
                userDatabase.database.delete("Questions", null, null);

                Log.d("InterviewTrainerLog", "Database update in progress, reference tables deleted from user database");

                noQuestionRows = DatabaseUtils.queryNumEntries(questionDatabase.database, "Questions");

                Cursor qCursor = questionDatabase.database.query("Questions", new String[]{"_id", "Category", "Chapter",
                        "Question", "Answer", "NotesHidden", "Text1", "Text2", "Text3", "Number1", "Number2", "Number3"}, null, null, null, null, "_id");

                if (qCursor != null) {
                    qCursor.moveToFirst();
                }

                // The row count from queryNumEntries bounds the loop while the cursor yields the
                // rows in _id order; columns are read by position in the order listed in the
                // query.
                for (int i = 0; i < noQuestionRows; i++) {
                    ContentValues values = new ContentValues();
                    values.put("_id", qCursor.getLong(0));
                    values.put("Category", qCursor.getString(1));
                    values.put("Chapter", qCursor.getString(2));
                    values.put("Question", qCursor.getString(3));
                    values.put("Answer", qCursor.getString(4));
                    values.put("NotesHidden", qCursor.getString(5));
                    values.put("Text1", qCursor.getString(6));
                    values.put("Text2", qCursor.getString(7));
                    values.put("Text3", qCursor.getString(8));
                    values.put("Number1", qCursor.getLong(9));
                    values.put("Number2", qCursor.getLong(10));
                    values.put("Number3", qCursor.getLong(11));
                    userDatabase.database.insert("Questions", null, values);
                    qCursor.moveToNext();
                }
                qCursor.close();
                Log.d("InterviewTrainerLog", "Reference tables recreated for reference questions");

                // apply updates the in-memory preferences at once, so the read just below already
                // returns the new version while the disk write finishes later.
                SharedPreferences.Editor prefsEditor = preferences.edit();
                prefsEditor.putInt("DBUserOld", dbVersionUpdate);
                prefsEditor.apply();


                dbVersionBefore = preferences.getInt("DBUserOld", 0);
                Log.d("InterviewTrainerLog", "Database version read through splash from preference file - " + Integer.toString(dbVersionBefore));

                dbVersionUpdate = questionDatabase.database.getVersion();
                Log.d("InterviewTrainerLog", "Update database version read through splash from global variables - " + Integer.toString(dbVersionUpdate));
            }

            // Now delete the temporary copy of the database

            questionDatabase.tempHelper.close();

            String state = Environment.getExternalStorageState();

            String dbFolderPath = getApplicationContext().getExternalFilesDirs(null)[0].getAbsolutePath() + "/";

            String fileDeletionStatus = "Copy of database does not exist to delete.";

            if (Environment.MEDIA_MOUNTED.equals(state)) {

                String TempDBPath = dbFolderPath + AssetDatabase.tempDbName;

                //Check if copy file exists at TempDBPath
                File checkfile = new File(TempDBPath);


                // tempHelper was closed above, so the file is not held open when it is deleted;
                // the next run copies the asset again.
                if (checkfile.exists()) {
                    checkfile.delete();
                    fileDeletionStatus = "Copy of database from assets deleted";
                }

            } else {
                fileDeletionStatus = "Database deletion failed.  Media not mounted.";
            }

            Log.d("InterviewTrainerLog", fileDeletionStatus);

            //Update User1 Table

            noQuestionRows = DatabaseUtils.queryNumEntries(userDatabase.database, "UserTable1");

            k = 0;

            Cursor max2Cursor = userDatabase.database.rawQuery("SELECT MAX(_id) FROM Questions", null);

            if (max2Cursor != null) {
                max2Cursor.moveToFirst();
                k = max2Cursor.getLong(0);
            }
            max2Cursor.close();

            Cursor qCursor = userDatabase.database.query("Questions", new String[]{"_id", "Category", "Chapter",
                    "Question", "Answer", "NotesHidden", "Text1", "Text2", "Text3", "Number1", "Number2", "Number3"}, null, null, null, null, "_id");

            if (qCursor != null) {
                qCursor.moveToFirst();
            }

            // The count comes from the cursor itself, so the loop below visits each Questions row
            // once, in _id order.
            noQuestionRows = qCursor.getCount();

            long j = 1;
            if (noQuestionRows >= 1) {
                Log.d("InterviewTrainerLog", "Checking User1 database integrity. Please be patient.");

                while (j <= noQuestionRows) {
                    k = qCursor.getLong(0);
                    if (userDatabase.getCrossRefId(k) == 0) {
                        long noUserRows;

                        noUserRows = 0;
                        max2Cursor = userDatabase.database.rawQuery("SELECT MAX(_id) FROM UserTable1", null);

                        if (max2Cursor != null) {
                            max2Cursor.moveToFirst();
                            noUserRows = max2Cursor.getLong(0);
                        }
                        max2Cursor.close();

                        // The new _id is one above the current maximum, e.g. 42 when the highest
                        // UserTable1 _id is 41, so ids keep rising even when earlier ids have
                        // gaps.
                        long id = noUserRows + 1;
                        String category = qCursor.getString(1);
                        String chapter = qCursor.getString(2);
                        long crossRefId = qCursor.getLong(0);
                        try {
                            // A new progress row starts due (Due 1), not favourite and not learnt,
                            // with empty notes and zeroed spare fields, and points to its question
                            // through ID_CrossRef.
                            ContentValues values = new ContentValues();
                            values.put("_id", id);
                            values.put("Category", category);
                            values.put("Chapter", chapter);
                            values.put("ID_CrossRef", crossRefId);
                            values.put("User_Notes", "");
                            values.put("Due", 1L);
                            values.put("Fav", 0);
                            values.put("Learnt", 0);
                            values.put("Text1", "");
                            values.put("Text2", "");
                            values.put("Text3", "");
                            values.put("Number1", 0L);
                            values.put("Number2", 0L);
                            values.put("Number3", 0L);
                            userDatabase.database.insert("UserTable1", null, values);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                        userDbUpdated = 1;
                    }
                    qCursor.moveToNext();
                    j = j + 1;
                }
            }

            if (userDbUpdated == 1) {
                Log.d("InterviewTrainerLog", "User DB updated.");
            }

            qCursor.close();

            //Close database
            userDatabase.helper.close();

            // Read questions table to log sizes
            userDatabase.open();
            // The reopened connection serves only to log the two table sizes before being closed
            // again.
            noQuestionRows = DatabaseUtils.queryNumEntries(userDatabase.database, "UserTable1");
            Log.d("InterviewTrainerLog", "Question table size is - " + Long.toString(DatabaseUtils.queryNumEntries(userDatabase.database, "Questions")) + ".   User table size is - " + Long.toString(noQuestionRows));

            //Close database
            userDatabase.helper.close();

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Runs on the main thread after the database work. It refreshes the stored app
            // versions and builds an update note, may open the upgrade screen on a first launch,
            // then shows the disclaimer while DisplayDisclaimer is 0, otherwise the update note or
            // the contents screen directly.
            super.onPostExecute(result);

            SharedPreferences prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = prefs.edit();

            upgradePurchased = prefs.getBoolean("blnUpgradePurchased", false);
            // Example: a first launch without the upgrade starts at 0, is raised to 1 when the
            // upgrade screen opens and to 2 at the end of this method; later launches add one
            // each.
            int cntOpenedXtimes = prefs.getInt("cntOpenedXtimes", 0);

            disclaimerShown = prefs.getInt("DisplayDisclaimer", 0);

            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                versionName = pInfo.versionName;
                versionCode = pInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            appVersionCurrent = prefs.getInt("AppVersionCurrent", 0);
            appVersionPrevious = prefs.getInt("AppVersionPrevious", 0);


            // Runs once per new build: on a fresh install the stored 0 is below any versionCode
            // above 0. Notes are chosen by the version being upgraded from, e.g. from 51 with
            // variant 5 the three engine lines are added, and from 53 the Android 11 line.
            if (appVersionCurrent < versionCode) {

                updateMessage = "New this update.\n";

                if (appVersionCurrent >= 52 && appVersionCurrent < 54) {
                    updateMessage += "Future proofing the App for Android 11 onwards.\n";

                }

                // The chapter lines and the closing lines are added only for variant 5; other
                // variants keep just the header, plus the Android 11 line when it applies.
                if (GlobalVariables.variant == 5) {

                    if (appVersionCurrent >= 50 && appVersionCurrent < 51) {
                        updateMessage += " - 22 Autoflight (Part 1)\n";
                    }

                    if (appVersionCurrent >= 49 && appVersionCurrent < 50) {
                        updateMessage += " - 23 Communications\n";
                    }

                    if (appVersionCurrent < 49) {
                        updateMessage += " - 38 Water Waste\n" +
                                " - 56 Cockpit Windows\n";
                    }

                    if (appVersionCurrent >= 51 && appVersionCurrent < 52) {
                        updateMessage += " - 70 Engines - Generic\n" +
                                " - 70 Engines - CFM56\n" +
                                " - 70 Engines - LEAP-1A\n";
                    }

                    updateMessage += "More to come soon...\n" +
                            "The Quizline Crew";

                }


                // The old current version becomes the previous one and the installed versionCode
                // is stored, so this block does not run again for the same build.
                appVersionPrevious = appVersionCurrent;
                appVersionCurrent = versionCode;

                prefsEditor.putInt("AppVersionCurrent", appVersionCurrent);
                prefsEditor.putInt("AppVersionPrevious", appVersionPrevious);
                prefsEditor.apply();
            }

            // Start Upgrade screen
            if (!upgradePurchased && cntOpenedXtimes == 0) {
                Intent intent = new Intent(Splash.this, UpgradeSplashActivity.class);
                startActivity(intent);

                cntOpenedXtimes++;
                prefsEditor.putInt("cntOpenedXtimes", cntOpenedXtimes);
                prefsEditor.apply();

                Log.i("InterviewTrainerLog", "Splash onPostExecute() cntOpenedXtimes-" + cntOpenedXtimes);

                restartActivity(Splash.this);

            }

            // The Accept and Decline listeners receive this task, not the activity; the dialog
            // cannot be cancelled, so one of the two choices is needed.
            if (disclaimerShown == 0) {

                AlertDialog.Builder builder = new AlertDialog.Builder(Splash.this);
                String alertMessage = GlobalVariables.getDisclaimer();
                // Shown under the disclaimer as v<versionName>/<versionCode>, e.g. v2.1/54.
                String buildNumber = versionName + "/" + versionCode;

                builder.setTitle("Disclaimer");
                builder.setMessage(alertMessage + "\n\n v" + buildNumber);

                builder.setPositiveButton("ACCEPT",
                        new DisclaimerAcceptListener(this, prefs));
                builder.setNegativeButton("Decline", new ExitOnClickListener(this));
                builder.setCancelable(false);

                builder.show();

            } else {

                Intent intent = new Intent(Splash.this, ContentsActivity.class);
                // updateMessage still refers to the initial empty literal unless an update note
                // was built, so this reference check tells the two cases apart; with a note, the
                // OK listener is given the ContentsActivity intent.
                if (updateMessage != "") {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Splash.this);
                    builder.setTitle("Update");
                    builder.setMessage(updateMessage);
                    builder.setPositiveButton("OK",
                            new StartIntentListener(this, intent));
                    builder.show();
                } else {
                    // finish removes the splash from the back stack, so back from the contents
                    // screen does not return here.
                    startActivity(intent);
                    finish();
                }
            }

            // Counted on every launch that gets here, including one that already raised the
            // counter for the upgrade screen.
            cntOpenedXtimes = cntOpenedXtimes + 1;
            prefsEditor.putInt("cntOpenedXtimes", cntOpenedXtimes);
            prefsEditor.apply();
            Log.i("InterviewTrainerLog", "Splash onPostExecute() cntOpenedXtimes-" + cntOpenedXtimes);
        }
    }

}

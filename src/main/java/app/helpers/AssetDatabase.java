/*
 * Sets up an encrypted SQLCipher file named TEMP.db in the app's first external files directory,
 * holding one Questions table. Loading the class fixes the passphrase and the schema version,
 * which comes from the app variant. Constructing an instance stores the directory in a static
 * field, loads the native libraries and builds the helper. When the file is opened through the
 * helper, SQLiteOpenHelper calls onCreate or onUpgrade, and both run the same create statement.
 */
package app.helpers;

import android.content.Context;
import android.database.SQLException;
import android.util.Log;

import com.ixnovik.GlobalVariables;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class AssetDatabase{

	/**
	 * Read once when the class loads, so the value returned at that moment stays fixed for the
	 * life of the process.
	 */
	public final static String passphrase = GlobalVariables.CourseConfig.getReference();
    /**
     * Static, so each constructor call overwrites it for every user of the class; the trailing '/'
     * lets a file name be appended directly.
     */
    public static String dbDirectory;
	public static final String tempDbName = "TEMP.db";
	public final TempDbHelper tempHelper;
	// database version depends on the app variant
	public static final int version;
	public static SQLiteDatabase database;
    static {
        // Variants 1, 2 and 3 get version 1, variant 5 gets 21, and any other variant keeps 0; for
        // example, variant 5 yields 21.
        int v = 0;
        if( GlobalVariables.variant == 1 || GlobalVariables.variant == 2 || GlobalVariables.variant == 3 ) {
            v = 1;
        } else if( GlobalVariables.variant == 5 ) {
            v = 21;
        }
        version = v;
    }
	
	public AssetDatabase(Context context){
        Context appCtx = context.getApplicationContext();
        // Only the first entry of the external files directories is used, which is the primary
        // external storage.
        dbDirectory = appCtx.getExternalFilesDirs(null)[0].getAbsolutePath() + '/';
        // The native SQLCipher libraries must be loaded before any database is opened, so this
        // runs before the helper is built.
        SQLiteDatabase.loadLibs(context);
        tempHelper = new TempDbHelper(context, dbDirectory);
    }
	
	public static class TempDbHelper extends SQLiteOpenHelper {

        public TempDbHelper(Context context, String dbDirectory) {
            // Passing a full path as the name places the file in the external directory instead of
            // the app's default database folder.
            super(context, dbDirectory + tempDbName, null, version);
        }
        
        @Override
        public void onCreate(SQLiteDatabase assetDb) {
			// A failed create is printed and swallowed, so the open still succeeds but leaves a
			// file without the Questions table.
			try{
				final String questionTmp = "create table if not exists Questions (_id REAL  PRIMARY KEY NOT NULL, Category TEXT NOT NULL, Chapter TEXT NOT NULL, Question TEXT NOT NULL, Answer TEXT, NotesHidden TEXT, Text1 TEXT, Text2 TEXT, Text3 TEXT,Number1 REAL, Number2 REAL, Number3 REAL);";
				assetDb.execSQL(questionTmp);
			} catch (SQLException e) {
				e.printStackTrace();
			}
        }

        @Override
        public void onUpgrade(SQLiteDatabase assetDb, int oldVersion, int newVersion) {
            // The cases have no break, so an old version of 1 logs both lines and then runs the
            // default, 2 logs once, and any other value goes straight to the default; "if not
            // exists" makes the create a no-op when the table is already there.
            switch(oldVersion) {
                case 1:
                    Log.w("InterviewTrainerLog","Assets DB CASE 1 - version old " + oldVersion + " to " + newVersion + ".");
                case 2:
                    Log.w("InterviewTrainerLog","Assets DB CASE 2 - version old " + oldVersion + " to " + newVersion + ".");
                default:
                    try{
                        final String questionTmp = "create table if not exists Questions (_id REAL  PRIMARY KEY NOT NULL, Category TEXT NOT NULL, Chapter TEXT NOT NULL, Question TEXT NOT NULL, Answer TEXT, NotesHidden TEXT, Text1 TEXT, Text2 TEXT, Text3 TEXT,Number1 REAL, Number2 REAL, Number3 REAL);";
                        assetDb.execSQL(questionTmp);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
            }
        }
	}
}

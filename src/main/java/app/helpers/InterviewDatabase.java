/*
 * Wraps the per-variant encrypted user database, which has a Questions table of card content and a
 * UserTable1 table of progress rows. Each UserTable1 row points to its question through
 * ID_CrossRef = Questions._id. The constructor resolves the directory and loads SQLCipher, and
 * open() stores a writable handle in database. Every query and update method uses that handle, so
 * open() has to be called first. Each query method hands back a cursor already moved to its first
 * row, and closing it is left to the caller.
 */
package app.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.ixnovik.GlobalVariables;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class InterviewDatabase{
	
	/**
	 * Read once, when the class loads, so GlobalVariables.variant must already be set before this
	 * class is first used.
	 */
	public final static String passphrase = GlobalVariables.CourseConfig.getReference();

	public static String dbDirectory;
	public final UserDbHelper helper;

	// user database file name depends on the app variant
	public static final String dbName;
    static {
        // Maps variant 1, 2, 3 or 5 to its own file name. Any other variant gives null, which
        // string concatenation turns into a file named "null" in the directory.
        if( GlobalVariables.variant == 1 ) {
            dbName = "BralaZoDBUser.db";
        } else if( GlobalVariables.variant == 2 ) {
            dbName = "EngineeringInterviewTrainerDBUser.db";
        } else if( GlobalVariables.variant == 3 ) {
            dbName = "GeneralInterviewTrainerDBUSer.db";
        } else if( GlobalVariables.variant == 5 ) {
            dbName = "A320SeriesFlashcardsDBUser.db";
        } else {
            dbName = null;
        }
    }
		
	/**
	 * Stays null until open() runs.
	 */
	public SQLiteDatabase database;

    public InterviewDatabase(Context context) {
        Context appCtx = context.getApplicationContext();
        // Writes the same static directory that other instances share, ending in '/'.
        dbDirectory = appCtx.getExternalFilesDirs(null)[0].getAbsolutePath() + '/';
        SQLiteDatabase.loadLibs(context);
        helper = new UserDbHelper(context, dbDirectory);
    }

	public static class UserDbHelper extends SQLiteOpenHelper {
        public UserDbHelper(Context context, String dbDirectory) {
            // The schema version is 1 for every variant, unlike the asset database.
            super(context, dbDirectory + dbName, null, 1);
        }

		@Override
        public void onCreate(SQLiteDatabase db) {
            // create the tables if they don't exist
            String question = "create table if not exists Questions (_id REAL  PRIMARY KEY NOT NULL, Category TEXT NOT NULL, Chapter TEXT NOT NULL, Question TEXT NOT NULL, Answer TEXT, NotesHidden TEXT, Text1 TEXT, Text2 TEXT, Text3 TEXT,Number1 REAL, Number2 REAL, Number3 REAL);";
            // Each create has its own try block, so a failure on Questions still lets UserTable1
            // be created. Errors are only printed.
            try {
				db.execSQL(question);
			} catch (SQLException e) {
				e.printStackTrace();
			}
            String usertable_1 = "create table if not exists UserTable1 (_id REAL  PRIMARY KEY NOT NULL, Category TEXT NOT NULL, Chapter TEXT NOT NULL, ID_CrossRef REAL NOT NULL, User_Notes TEXT,Due REAL NOT NULL, Fav INT NOT NULL, Learnt INT NOT NULL,Text1 TEXT, Text2 TEXT, Text3 TEXT,Number1 REAL, Number2 REAL, Number3 REAL);";
            try {
				db.execSQL(usertable_1);
			} catch (SQLException e) {
				e.printStackTrace();
			}
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w("InterviewTrainerLog","Upgrading database from version " + oldVersion + " to " + newVersion + ".");
            // The cases fall through, so every path ends in onCreate. Its "if not exists"
            // statements leave existing tables and their rows untouched.
            switch(oldVersion) {
                case 1:
                    Log.w("InterviewTrainerLog","User DB CASE 1 - version old " + oldVersion + " to " + newVersion + ".");
                case 2:
                    Log.w("InterviewTrainerLog","User DB CASE 2 - version old " + oldVersion + " to " + newVersion + ".");

                default:
                    onCreate(db);
            }
        }
    }
		
	public InterviewDatabase open(){
        // Opens or creates the encrypted file with the passphrase, which runs onCreate or
        // onUpgrade as needed. Returning this allows new InterviewDatabase(ctx).open() in one
        // expression.
        database = helper.getWritableDatabase(passphrase);
		return this;
	}
				
	/**
	 * Inner-joins the two tables and keeps rows whose category equals either argument and whose
	 * chapter matches. Passing the same category twice matches a single category, and
	 * String.valueOf turns a null argument into the text "null". The column order is _id,
	 * Question, User_Notes, Fav, Learnt, which puts notes, Fav and Learnt at indices 2, 3 and 4,
	 * the positions SearchRowBinder reads.
	 */
	public Cursor queryQuestionsByCategory(String Category1, String Category2, String SubCategory){
		String rawQuery = "SELECT Questions._id, Questions.Question, UserTable1.User_Notes, UserTable1.Fav, UserTable1.Learnt FROM Questions, UserTable1 WHERE Questions._id = UserTable1.ID_CrossRef AND (Questions.Category= ?" 
				+ " OR " 
				+ "Questions" + "." + "Category" 
				+ "= ?) AND " 
				+ "Questions" + "." + "Chapter" 
				+ "= ?";
		// category and chapter names are bound as arguments
		Cursor cursor = database.rawQuery(rawQuery, new String[] { String.valueOf(Category1),
				String.valueOf(Category2), String.valueOf(SubCategory) });
		// On an empty result moveToFirst returns false and the cursor stays before the first row,
		// so callers must check the count before reading.
		if(cursor != null){
			cursor.moveToFirst();
		}
		return cursor;
	}
	
	/**
	 * Returns unlearnt user rows due strictly between the two dates, in either category, sorted by
	 * Due ascending. The dates are pasted into the SQL text rather than bound, so they must be
	 * numeric strings; an empty string breaks the statement. For example, date1 "100" and date2
	 * "200" keep Due 150 but not 100 or 200.
	 */
	public Cursor queryDueCards(String Category1, String Category2, String date1, String date2){
		String rawQuery = "SELECT UserTable1._id, UserTable1.Category, UserTable1.Chapter, UserTable1.ID_CrossRef, UserTable1.User_Notes, UserTable1.Due, UserTable1.Fav, UserTable1.Learnt FROM Questions, UserTable1 WHERE Questions._id = UserTable1.ID_CrossRef AND UserTable1.Learnt = 0 AND UserTable1.Due > " 
				+ date1 + " AND " 
				+ "UserTable1" + "." + "Due" 
				+ " < " + date2 + " AND (" 
				+ "Questions" + "." + "Category" 
				+ "= ? OR " 
				+ "Questions" + "." + "Category" 
				+ "= ?) ORDER BY " 
				+ "UserTable1" + "." + "Due";
        Cursor cursor = database.rawQuery(rawQuery, new String[] { String.valueOf(Category1),
                String.valueOf(Category2) });
		if(cursor != null){
			cursor.moveToFirst();
		}
		return cursor;
	}



    /**
     * Applies the same date and category filter as queryDueCards, also limits the result to one
     * chapter, and returns only the user row id and Due.
     */
    public Cursor queryDueDates(String Category1, String Category2, String subCategory, String date1, String date2){
        String rawQuery = "SELECT UserTable1._id, UserTable1.Due FROM Questions, UserTable1 WHERE Questions._id = UserTable1.ID_CrossRef AND UserTable1.Learnt = 0 AND UserTable1.Due > "
                + date1 + " AND "
                + "UserTable1" + "." + "Due"
                + " < " + date2 + " AND ("
                + "Questions" + "." + "Category"
                + "= ? OR "
                + "Questions" + "." + "Category"
                + "= ?) AND "
                + "Questions" + "." + "Chapter"
                + "= ?"
                + " ORDER BY " + "UserTable1" + "."
                + "Due";
        Cursor cursor = database.rawQuery(rawQuery, new String[] { String.valueOf(Category1),
                String.valueOf(Category2), String.valueOf(subCategory) });
        if(cursor != null){
            cursor.moveToFirst();
        }
        return cursor;
    }
	
	/**
	 * Returns learnt rows in either category for the chapter, ordered by user row id. SELECT *
	 * puts all UserTable1 columns first and then all Questions columns. Both tables have _id,
	 * Category, Chapter and the Text and Number columns, so those names appear twice in the
	 * cursor.
	 */
	public Cursor queryLearntCards(String Category1, String Category2, String subCategory){
		String rawQuery = "SELECT * FROM UserTable1, Questions WHERE Questions._id = UserTable1.ID_CrossRef AND Learnt = 1 AND (Questions.Category= ?" 
				+ " OR " 
				+ "Questions" + "." + "Category" 
				+ "= ?) AND " 
				+ "Questions" + "." + "Chapter" 
				+ "= ?" + " ORDER BY " 
				+ "UserTable1" + "." + "_id";
		Cursor cursor = database.rawQuery(rawQuery, new String[] { String.valueOf(Category1),
				String.valueOf(Category2), String.valueOf(subCategory) });
		if(cursor != null){
			cursor.moveToFirst();
		}
		return cursor;
	}
	
	/**
	 * Distinct lookup of one UserTable1 row by _id, returning all 14 columns in table order; a
	 * long id is concatenated into the SQL as a plain number.
	 */
	public Cursor getUserById(long id){
		Cursor cursor = database.query(true, "UserTable1", new String[] { "_id", "Category", "Chapter", 
				"ID_CrossRef", "User_Notes", "Due", "Fav", "Learnt", "Text1", "Text2", "Text3",
                "Number1", "Number2", "Number3" }, "_id=" + id, 
				null, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}
	
	/**
	 * Takes a Questions id and returns the _id of the first UserTable1 row whose ID_CrossRef
	 * equals it. For example, a row with _id 12 and ID_CrossRef 40 makes an argument of 40 return
	 * 12. When no row matches, reading column 0 throws, the exception is caught, and the method
	 * returns 0.
	 */
	public long getCrossRefId(long crossRefId){
		Cursor cursor = null;
		String id = String.valueOf(crossRefId);
		long user_id = 0;
		try {			
			cursor = database.query("UserTable1", new String[] { "_id", "Category", "Chapter", "ID_CrossRef", 
					"User_Notes", "Due", "Fav", "Learnt", "Text1", "Text2", "Text3", "Number1", "Number2", "Number3" }, "ID_CrossRef= ?", new String[] {id}, null, null, null);
		
		if (cursor != null) {
			cursor.moveToFirst();
			user_id = cursor.getLong(0);
			cursor.close();
		}
		}catch(Exception e){
			cursor.close();
		}finally{
			if(cursor != null){
				cursor.close(); 
			}
		}
		return user_id; 
	}
	
	/**
	 * Overwrites all 14 columns, _id included, of the UserTable1 row whose _id matches. The count
	 * of changed rows is ignored, so the method returns true even when nothing matched.
	 */
	public boolean updateUserRecord(Long _id, String category, String chapter, Long ID_CrossRef, String user_notes, Long due, Integer fav, Integer learnt, String text1, String text2, String text3, Long number1, Long number2, Long number3){
		ContentValues initialValues = new ContentValues();
		initialValues.put("_id", _id);
		initialValues.put("Category", category);
		initialValues.put("Chapter", chapter);
		initialValues.put("ID_CrossRef", ID_CrossRef);
		initialValues.put("User_Notes", user_notes);
		initialValues.put("Due", due);
		initialValues.put("Fav", fav);
		initialValues.put("Learnt", learnt);
        initialValues.put("Text1", text1);
        initialValues.put("Text2", text2);
        initialValues.put("Text3", text3);
        initialValues.put("Number1", number1);
        initialValues.put("Number2", number2);
        initialValues.put("Number3", number3);
        Log.d("date", String.valueOf(due));
        database.update("UserTable1", initialValues,
				"_id=" + _id,
				null);
		return true;
		}
	
	/**
	 * Distinct lookup of one Questions row by _id, returning its 12 columns; the cursor comes back
	 * moved to the first row.
	 */
	public Cursor getQuestionById(long id){
		Cursor cursor = database.query(true, "Questions", new String[] { "_id", "Category", "Chapter", 
				"Question", "Answer", "NotesHidden", "Text1", "Text2", "Text3", "Number1", "Number2", 
				"Number3" }, "_id=" + id, 
				null, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}
}

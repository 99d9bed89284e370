package net.sqlcipher;

import net.sqlcipher.database.SQLiteDatabase;

/** Stand-in for SQLCipher's DatabaseUtils, handing on to Android's. */
public class DatabaseUtils {
    public static long queryNumEntries(SQLiteDatabase db, String table) {
        return android.database.DatabaseUtils.queryNumEntries(db.db, table);
    }
}

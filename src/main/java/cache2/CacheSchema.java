/*
 * Creates the mapcache table only if it does not already exist, so repeated calls are harmless.
 * The table has a text domain primary key, a json text column and an integer created_at column.
 */
package cache2;

import android.database.sqlite.SQLiteDatabase;

public class CacheSchema {
    private static final Object LOCK = new Object();

    public static void createTables(SQLiteDatabase db) {
        synchronized (LOCK) {
            final StringBuilder sb = new StringBuilder().append("CREATE TABLE IF NOT EXISTS ").append(CacheDatabaseHelper.TABLE_NAME).append(" (").append("domain").append(" TEXT PRIMARY KEY").append(',').append("json").append(" TEXT").append(',').append("created_at").append(" INTEGER").append(' ').append(')');
            db.execSQL(sb.toString());
        }
    }
}

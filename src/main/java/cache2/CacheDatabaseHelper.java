/*
 * Opens the approach.db SQLite file at schema version 1 through one shared helper, built from the
 * application context. onCreate hands table creation to CacheSchema. onUpgrade throws, so raising
 * DATABASE_VERSION without changing onUpgrade would make opening an existing database fail.
 */
package cache2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CacheDatabaseHelper extends SQLiteOpenHelper {

    static final String DATABASE_NAME = "approach.db";
    private static final int DATABASE_VERSION = 1;
    public static final String TABLE_NAME = "mapcache";
    private static final Object LOCK = new Object();
    private static CacheDatabaseHelper instance;

    private CacheDatabaseHelper(Context context) {
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static CacheDatabaseHelper getInstance(Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new CacheDatabaseHelper(context);
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        CacheSchema.createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
        throw new UnsupportedOperationException();
    }

}

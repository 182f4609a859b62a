/*
 * Puts the database calls the app needs behind one interface so the engine can change. The method
 * shapes mirror Android's SQLiteDatabase query, insert, update and delete with conflict handling,
 * plus manual transaction control.
 */
package db.wrapper;

import android.content.ContentValues;
import android.database.Cursor;

public interface DatabaseGateway {
    Cursor query(boolean distinct, String table, String[] columns,
                 String selection, String[] selectionArgs, String groupBy,
                 String having, String orderBy, String limit);

    long insertWithConflict(String table,
                            String nullColumnHack,
                            ContentValues values,
                            int conflictAlgorithm);
    /**
     * In the SQLCipher-backed implementation, these calls pass straight through to that library's
     * transaction handling.
     */
    void beginTransaction();
    int updateWithConflict(String table, ContentValues values,
                           String whereClause, String[] whereArgs, int conflictAlgorithm);
    int deleteRows(String table, String whereClause, String[] whereArgs);
    void endTransaction();
    void setTransactionSuccessful();
}

/*
 * Implements DatabaseGateway by forwarding each call to a SQLCipher SQLiteDatabase passed in at
 * construction. Every method first checks the wrapped database for null. When it is null, the
 * method does nothing and returns a neutral value: a null cursor, or 0 for the insert id and for
 * update and delete counts. The field is protected, so subclasses can set or replace it.
 */
package db.wrapper;

import android.content.ContentValues;
import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

public class SqlCipherDatabase implements DatabaseGateway {

    protected SQLiteDatabase database;

    public SqlCipherDatabase(SQLiteDatabase database)
    {
        this.database = database;
    }

    @Override
    public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        // A null cursor here means no database was wrapped, not an empty result, so callers must
        // check for null before reading.
        Cursor cursor=null;
        if (database!=null){
            cursor=database.query(distinct, table, columns,
                    selection, selectionArgs, groupBy, having, orderBy,
                    limit);
        }
        return  cursor;
    }

    @Override
    public long insertWithConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
        long id=0;
        if (database!=null){
            id=database.insertWithOnConflict(table,nullColumnHack,
                    values, conflictAlgorithm);
        }
        return id;
    }

    @Override
    public void beginTransaction() {
        if (database!=null){
            // The begin, successful and end order is enforced by SQLCipher itself. With no
            // database, all three transaction calls silently do nothing.
            database.beginTransaction();
        }
    }

    @Override
    public int updateWithConflict(String table, ContentValues values, String whereClause, String[] whereArgs, int conflictAlgorithm) {
        int updatedRows=0;
        if (database!=null){
            updatedRows=database.updateWithOnConflict(table,values,
                    whereClause, whereArgs,
                    conflictAlgorithm);

        }
        return  updatedRows;
    }

    @Override
    public int deleteRows(String table, String whereClause, String[] whereArgs) {
        int affectedRows=0;
        if (database!=null){
            affectedRows=database.delete(table,whereClause,whereArgs);
        }
        return  affectedRows;
    }

    @Override
    public void endTransaction() {
        if (database!=null){
            database.endTransaction();
        }
    }

    @Override
    public void setTransactionSuccessful() {
        if (database!=null){
            database.setTransactionSuccessful();
        }
    }


}

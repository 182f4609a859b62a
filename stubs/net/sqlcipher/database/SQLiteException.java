// Stand-in for SQLCipher's database error (see SQLiteOpenHelper): carries the framework SQLite's error.
package net.sqlcipher.database;

public class SQLiteException extends android.database.sqlite.SQLiteException {

    public SQLiteException(String message) {
        super(message);
    }
}

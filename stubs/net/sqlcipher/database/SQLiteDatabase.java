// Stand-in for SQLCipher's database type as the key hook sees it (see SupportFactory): runs raw SQL on the
// framework database it wraps.
package net.sqlcipher.database;

public class SQLiteDatabase {

    private final android.database.sqlite.SQLiteDatabase database;

    public SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    public void rawExecSQL(String sql) {
        database.execSQL(sql);
    }
}

// Stand-in for SQLCipher's key hook (see SupportFactory): the app's hook type, called around keying a database.
package net.sqlcipher.database;

public interface SQLiteDatabaseHook {

    void preKey(SQLiteDatabase database);

    void postKey(SQLiteDatabase database);
}

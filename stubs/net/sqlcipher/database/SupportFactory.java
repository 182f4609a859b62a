// Stand-in for SQLCipher's Room open-helper factory (android-database-sqlcipher): its native cipher library
// loads only on an Android device, not on the JVM host this build runs on. Only the members the app calls:
// it hands the database to the framework SQLite (androidx.sqlite), so the file is stored unencrypted.
package net.sqlcipher.database;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

public class SupportFactory implements SupportSQLiteOpenHelper.Factory {

    private final SupportSQLiteOpenHelper.Factory delegate = new FrameworkSQLiteOpenHelperFactory();

    /** The passphrase and the key hook have nothing to key without the cipher. */
    public SupportFactory(byte[] passphrase, SQLiteDatabaseHook hook) {
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        return delegate.create(configuration);
    }
}

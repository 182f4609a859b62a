/*
 * Opens the encrypted database for DatabaseProvider callers. The key cached by DatabaseManager
 * opens the helper's writable database, and the result is wrapped in a SqlCipherDatabase. A
 * missing key returns null after asking DatabaseManager to regenerate it. Repeated open failures
 * return null after it deletes the database.
 */
package jp.co.weltalin.android.ymail.nativeapp.database;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import db.wrapper.DatabaseGateway;
import db.wrapper.DatabaseProvider;
import db.wrapper.SqlCipherDatabase;
import app.mail.util.DatabaseManager;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

public class SqlCipherConnector implements DatabaseProvider {

    protected SQLiteOpenHelper helper;

    public SqlCipherConnector(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    @Override
    public DatabaseGateway openDatabase(Context context) {
        SQLiteDatabase database = null;
        
        if (helper == null && context == null) {
            return null;
        }
        
        String passWord = DatabaseManager.getCachedId(context);
        // With no cached key, this call returns null right after DatabaseManager.regenerate, so
        // the caller has to open again later.
        if (TextUtils.isEmpty(passWord)) {
            DatabaseManager.regenerate(context);
            return null;
        }
        
        int retryCount = 0;
        // Four attempts in all, 500 ms apart. Failures at retryCount 0, 1 and 2 count up and
        // sleep; a failure at 3 deletes the database and returns null.
        while (true) {
            try {
                database = helper.getWritableDatabase(passWord);
            } catch (UnsatisfiedLinkError e) {
                // The native library is loaded on demand, then the open is tried once more.
                SQLiteDatabase.loadLibs(context);
                database = helper.getWritableDatabase(passWord);
                
            } catch (SQLiteException e) {
                // give up after 3 retries and drop the database
                if (retryCount >= 3) {
                    DatabaseManager.deleteDatabase(context);
                    return null;
                }
                retryCount++;
                SystemClock.sleep(500L);
                continue;
            }
            break;
        }
        
        return new SqlCipherDatabase(database);
    }

    @Override
    public void close() {
        if (helper != null) {
            helper.close();
        }
    }
}

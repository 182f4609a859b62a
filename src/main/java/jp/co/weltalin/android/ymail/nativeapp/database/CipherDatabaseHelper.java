package jp.co.weltalin.android.ymail.nativeapp.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import app.sync.ContentProviderHelper;

import app.mail.util.DatabaseManager;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteOpenHelper;

public final class CipherDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Monitor held while getInstance creates the helper and while reset clears it.
     */
    private static final Object lock = new Object();

    @SuppressLint("StaticFieldLeak")
    private static CipherDatabaseHelper instance = null;

    private CipherDatabaseHelper(Context context, SQLiteDatabaseHook sqLiteDatabaseHook) {
        // Version 18 decides which onUpgrade branch runs for an existing file, and the hook is
        // passed on so every open runs postKey. The null factory means the default cursor factory
        // is used.
        super(context, "ymail_cipher.db", null, 18, sqLiteDatabaseHook);
    }

    /**
     * Any exception from close is swallowed, including the NullPointerException raised when no
     * helper exists yet, so reset can be called at any time.
     */
    public static void reset() {
        try {
            instance.close();
        } catch (Exception e) {
            // just do nothing
        }
        synchronized (lock) {
            instance = null;
        }
    }

    /**
     * The table name and column definition are concatenated into the SQL as given, so the
     * definition must be a complete column spec such as "BLOCKED_IMAGES INTEGER DEFAULT '0'".
     */
    private static void addColumn(SQLiteDatabase db, String table, String columnDefinition) {
        db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + columnDefinition);
    }

    /**
     * SQLite refuses to drop its own sqlite_-prefixed tables, such as sqlite_sequence, so they are
     * skipped; every other table and its data is removed.
     */
    private void dropAllTables(SQLiteDatabase db) {
        List<String> tableNames = ContentProviderHelper.readCursorList(
                db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null),
                null,
                new ContentProviderHelper.CursorMapper<String>() {
                    @Override
                    public void bindColumns(Cursor cursor, String[] columns) {
                        // NOP
                    }

                    @Override
                    public String mapRow(Cursor cursor) {
                        // The query selects only name, so column 0 is the table name.
                        return cursor.getString(0);
                    }
                });
        if (tableNames != null) {
            for (String tbl : tableNames) {
                if (!tbl.startsWith("sqlite_")) {
                    db.execSQL("DROP TABLE IF EXISTS "+tbl);
                }
            }
        }
    }

    /**
     * Definitions that yield null or empty SQL are skipped rather than passed to execSQL.
     */
    private void execIfNotEmpty(SQLiteDatabase sQLiteDatabase, String sql) {
        if (TextUtils.isEmpty(sql)) {
            return;
        }
        sQLiteDatabase.execSQL(sql);
    }

    private void createTable(SQLiteDatabase sQLiteDatabase, DatabaseInfo paramDatabaseInfo) {
        execIfNotEmpty(sQLiteDatabase, ContentProviderHelper.buildCreateTableSql(paramDatabaseInfo));
    }

    /**
     * A null definition array creates no tables and raises no error.
     */
    private void createTables(SQLiteDatabase sQLiteDatabase, DatabaseInfo[] tableNames) {
        if (tableNames == null) {
            return;
        }
        for (DatabaseInfo createTable : tableNames) {
            createTable(sQLiteDatabase, createTable);
        }
    }

    public static CipherDatabaseHelper getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                // The native SQLCipher libraries must be loaded before any encrypted database is
                // opened.
                SQLiteDatabase.loadLibs(context);
                SQLiteDatabaseHook sQLiteDatabaseHook = new SQLiteDatabaseHook() {
                    @Override
                    public void preKey(SQLiteDatabase database) {

                    }

                    @Override
                    public void postKey(SQLiteDatabase database) {
                        // cipher_migrate converts a file written in an older SQLCipher format to
                        // the current one. It needs the key, so it runs in postKey, and its result
                        // cursor is only closed.
                        Cursor cursor = database.query("PRAGMA cipher_migrate", new String[0]);
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                };
                instance = new CipherDatabaseHelper(context, sQLiteDatabaseHook);
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db, DatabaseManager.getMigrations());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // From version 17 one column is added and existing rows keep their data with
        // BLOCKED_IMAGES = 0. From versions 1 to 16 all tables are dropped and rebuilt, so stored
        // data is lost. Any other old version changes nothing.
        switch (oldVersion) {
            case 17:
                addColumn(db, "MESSAGE_INFO", "BLOCKED_IMAGES INTEGER DEFAULT '0'");
                return;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                dropAllTables(db);
                onCreate(db);
                return;
            default:
                return;
        }
    }


}

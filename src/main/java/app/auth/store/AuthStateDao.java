/*
 * Stores and observes rows of the auth_states table through Room, one per account name, each
 * holding a content string. save runs a prepared INSERT OR REPLACE inside a transaction as a
 * suspending coroutine call. findByAccountName returns a Flow that reruns a single-row query each
 * time the auth_states table changes. Both paths share the RoomDatabase passed to the constructor.
 */
package app.auth.store;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public final class AuthStateDao implements AuthDao {
    private final RoomDatabase database;
    /**
     * Prepared once and reused for every save. On a conflicting key, the existing row is replaced
     * instead of failing, so save works as an upsert.
     */
    private final EntityInsertionAdapter<AuthEntity> insertAdapter;
    private final SharedSQLiteStatement deleteAdapter;

    public AuthStateDao(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<AuthEntity>(database) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `auth_states` (`accountName`,`content`) VALUES (?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, AuthEntity authState) {
                // Each field is bound to the placeholder that matches its position in the column
                // list: accountName to 1 and the JSON content to 2. A null field becomes SQL NULL.
                if (authState.getAccountName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, authState.getAccountName());
                }
                if (authState.getAuthStateJson() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, authState.getAuthStateJson());
                }
            }
        };
        this.deleteAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM auth_states WHERE accountName = ?";
            }
        };
    }

    public static List<Class<?>> getEmptyClasses() {
        return Collections.emptyList();
    }

    @Override
    public Flow<AuthEntity> findByAccountName(String accountName) {
        // The query is acquired once per call and shared by every re-run of the flow. For that
        // reason it is released only when the callable is finalized, not after each read.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM auth_states WHERE accountName = ?", 1);
        if (accountName == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, accountName);
        }
        // The false flag means the read is not wrapped in a transaction. The table-name array
        // names the table whose invalidation triggers a fresh query and emission.
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"auth_states"}, new Callable<AuthEntity>() {
            @Override
            public AuthEntity call() {
                AuthEntity entity = null;
                Cursor cursor = DBUtil.query(AuthStateDao.this.database, query, false, null);
                try {
                    int accountNameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "accountName");
                    int contentColumn = CursorUtil.getColumnIndexOrThrow(cursor, "content");
                    // Only the first row is read. If no row matches, the flow emits null.
                    if (cursor.moveToFirst()) {
                        String accountNameValue = cursor.isNull(accountNameColumn) ? null : cursor.getString(accountNameColumn);
                        String contentValue = cursor.isNull(contentColumn) ? null : cursor.getString(contentColumn);
                        entity = new AuthEntity(accountNameValue, contentValue);
                    }
                    return entity;
                } finally {
                    cursor.close();
                }
            }

            @Override
            protected void finalize() {
                query.release();
            }
        });
    }

    @Override
    public Object save(final AuthEntity authState, Continuation<? super Unit> $completion) {
        // The work runs through Room's coroutine executor and suspends the caller until it
        // finishes. The insert commits only if setTransactionSuccessful is reached; if insert
        // throws, endTransaction in finally ends the transaction without committing.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                AuthStateDao.this.database.beginTransaction();
                try {
                    AuthStateDao.this.insertAdapter.insert(authState);
                    AuthStateDao.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    AuthStateDao.this.database.endTransaction();
                }
            }
        }, $completion);
    }
}

/*
 * Stores and watches rows of `LOCAL_DRAFT_MAIL_ADDRESSES`, each holding an account id, an email, a
 * name, a type string and an initial flag. An insert replaces any row it clashes with instead of
 * failing, and the whole list is written in one transaction. Deleting by account reuses one shared
 * compiled statement, which is acquired, bound, executed in a transaction and then released.
 * observeByAccountId binds the account once and returns a Flow that re-reads that account's rows
 * whenever the table changes, so inserts and deletes made here reach its collectors.
 */
package app.mail.store;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.mail.dto.MelviRaMailAddressDto;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class MelviRaAddressDao implements MelviRaMailAddressDao {
    /**
     * Supplies transactions, the shared delete statement and the table invalidation that drives
     * the Flow.
     */
    private final RoomDatabase database;

    private final EntityInsertionAdapter<MelviRaMailAddressDto> insertAdapter;

    private final SharedSQLiteStatement deleteStatement;

    public MelviRaAddressDao(RoomDatabase __db) {
        this.database = __db;
        this.insertAdapter = new EntityInsertionAdapter<MelviRaMailAddressDto>(__db) {
            @Override
            protected String createQuery() {
                // OR REPLACE means that when a row clashes on a unique or primary key, SQLite
                // deletes the old row and inserts this one. Writing the same address again
                // therefore overwrites it instead of throwing.
                return "INSERT OR REPLACE INTO `LOCAL_DRAFT_MAIL_ADDRESSES` (`account_id`,`email`,`name`,`type`,`is_initial`) VALUES (?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement,
                              MelviRaMailAddressDto entity) {
                // Parameter positions follow the column list: 1 account_id, 2 email, 3 name, 4
                // type, 5 is_initial.
                statement.bindLong(1, entity.getAccountId());
                if (entity.getEmail() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getEmail());
                }
                if (entity.getName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getName());
                }
                if (entity.getType() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getType());
                }
                // isInitial is stored as 1 or 0 and read back as true for any nonzero value.
                final int _timid = entity.isInitial() ? 1 : 0;
                statement.bindLong(5, _timid);
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // `(?)` is only a parenthesised parameter, so the clause means `account_id = ?`.
                final String _query = "\n" + "                DELETE\n" + "                FROM LOCAL_DRAFT_MAIL_ADDRESSES\n" + "                WHERE account_id = (?)\n" + "            ";
                return _query;
            }
        };
    }

    @Override
    public Object insertMailAddresses(final List<MelviRaMailAddressDto> mailAddresses,
            Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    // Rows are written in list order, so a later entry that clashes with an
                    // earlier one replaces it. Any other failure rolls back the whole list, and an
                    // empty list writes nothing.
                    insertAdapter.insert(mailAddresses);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object deleteByAccountId(final long accountId, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // acquire lends the shared compiled DELETE. The outer finally gives it back even
                // if the delete or the commit throws.
                final SupportSQLiteStatement _stmt = deleteStatement.acquire();
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, accountId);
                try {
                    database.beginTransaction();
                    try {
                        // Removes every draft address row of this account in one statement, and
                        // the row count it returns is dropped.
                        _stmt.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    deleteStatement.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Flow<List<MelviRaMailAddressDto>> observeByAccountId(long accountId) {
        final String _sql = "\n" + "                SELECT *\n" + "                FROM LOCAL_DRAFT_MAIL_ADDRESSES\n" + "                WHERE account_id = (?)\n" + "            ";
        // A fixed query with one argument slot, bound to the account id once when the Flow is
        // created.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, accountId);
        // `false` reads outside a transaction. Any write to `LOCAL_DRAFT_MAIL_ADDRESSES`, for any
        // account, makes the Flow re-query and emit this account's current list.
        return CoroutinesRoom.createFlow(database, false, new String[] {"LOCAL_DRAFT_MAIL_ADDRESSES"}, new Callable<List<MelviRaMailAddressDto>>() {
            @Override
            public List<MelviRaMailAddressDto> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Columns are looked up by name once per cursor, so a missing column throws
                    // before any row is mapped.
                    final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
                    final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfIsInitial = CursorUtil.getColumnIndexOrThrow(_cursor, "is_initial");
                    // Presized to the row count; an account with no rows yields an empty list.
                    final List<MelviRaMailAddressDto> _result = new ArrayList<MelviRaMailAddressDto>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final MelviRaMailAddressDto _item;
                        final long _tmpAccountId;
                        _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
                        final String _tmpEmail;
                        if (_cursor.isNull(_cursorIndexOfEmail)) {
                            _tmpEmail = null;
                        } else {
                            _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
                        }
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final String _tmpType;
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _tmpType = null;
                        } else {
                            _tmpType = _cursor.getString(_cursorIndexOfType);
                        }
                        final boolean _tmpIsInitial;
                        final int _tmp = _cursor.getInt(_cursorIndexOfIsInitial);
                        _tmpIsInitial = _tmp != 0;
                        // Arguments follow the column order: account_id, email, name, type,
                        // is_initial.
                        _item = new MelviRaMailAddressDto(_tmpAccountId,_tmpEmail,_tmpName,_tmpType,_tmpIsInitial);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing in finally frees the cursor even when mapping a row throws.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled query is returned only when this callable is garbage-collected,
                // because the Flow may re-run it until then.
                _statement.release();
            }
        });
    }

    /**
     * Returns an empty list: every column maps to a long, a String or a boolean stored as an
     * integer, so no type converters are needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}

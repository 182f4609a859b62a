/*
 * Stores and queries rows of the `Address` table through Room; each row ties a name, a mail
 * address and an integer type to an account, a folder and a message uid. Each write is a
 * suspending call made through CoroutinesRoom.execute, and each runs in its own transaction, so a
 * batch is kept whole or rolled back whole. The constructor builds an insert adapter and an update
 * adapter once, and the upsert combines the two. The delete and observe methods build their SQL at
 * call time because the number of `IN` placeholders follows the length of the id or uid array. The
 * two observe methods bind their arguments once and return Flows that rerun the query whenever the
 * `Address` table changes.
 */
package app.mail.store;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.mail.dto.AddressDto;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements MailAddressDao on one RoomDatabase, and every statement it runs targets the `Address`
 * table.
 */
public final class AddressDao implements MailAddressDao {
    /**
     * Supplies transactions, statement compilation and the table invalidation that makes the
     * observe Flows emit again.
     */
    private final RoomDatabase database;

    /**
     * Built once and used by both insertAddresses and upsertAddresses, so the two share one INSERT
     * text and one binding order.
     */
    private final EntityInsertionAdapter<AddressDto> insertAdapter;

    /**
     * Finds the row to change by the entity's `_id`, which upsertAddresses relies on when an
     * insert clashes.
     */
    private final EntityDeletionOrUpdateAdapter<AddressDto> updateAdapter;

    public AddressDao(RoomDatabase __db) {
        this.database = __db;
        this.insertAdapter = new EntityInsertionAdapter<AddressDto>(__db) {
            @Override
            protected String createQuery() {
                // `nullif(?, 0)` sends an id of 0 as NULL, so an entity with id 0 does not write 0
                // into `_id` and the database is left to fill the key; any other id is inserted as
                // given. OR ABORT makes a clashing row throw.
                return "INSERT OR ABORT INTO `Address` (`_id`,`accountId`,`folderId`,`uid`,`addressType`,`name`,`mailAddress`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, AddressDto entity) {
                // Parameter positions must follow the column list in createQuery: 1 `_id`, 2
                // `accountId`, 3 `folderId`, 4 `uid`, 5 `addressType`, 6 `name`, 7 `mailAddress`.
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getAccountId());
                // Nullable strings go through bindNull because bindString does not accept null.
                if (entity.getFolderId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getFolderId());
                }
                if (entity.getUid() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getUid());
                }
                statement.bindLong(5, entity.getAddressType());
                if (entity.getName() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getName());
                }
                if (entity.getMailAddress() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getMailAddress());
                }
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<AddressDto>(__db) {
            @Override
            protected String createQuery() {
                // Every column is written, including `_id`, and the WHERE clause finds the row by
                // its current `_id`.
                return "UPDATE OR ABORT `Address` SET `_id` = ?,`accountId` = ?,`folderId` = ?,`uid` = ?,`addressType` = ?,`name` = ?,`mailAddress` = ? WHERE `_id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, AddressDto entity) {
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getAccountId());
                if (entity.getFolderId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getFolderId());
                }
                if (entity.getUid() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getUid());
                }
                statement.bindLong(5, entity.getAddressType());
                if (entity.getName() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getName());
                }
                if (entity.getMailAddress() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getMailAddress());
                }
                // Parameter 8 fills the WHERE clause with the same id as parameter 1. For example,
                // id 42 runs `SET _id = 42, ... WHERE _id = 42`, so the key never moves and only
                // the other columns change.
                statement.bindLong(8, entity.getId());
            }
        };
    }

    @Override
    public Object insertAddresses(final AddressDto[] addresses,
            Continuation<? super Unit> $completion) {
        // `true` marks the work as transactional, so Room runs the callable on its transaction
        // path off the caller's thread and resumes $completion with Unit.
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // If any row fails, the exception skips setTransactionSuccessful, and
                // endTransaction then rolls back every row inserted so far. For example, if the
                // second of three addresses clashes under OR ABORT, the first is not kept either.
                database.beginTransaction();
                try {
                    // Binds and executes each array element in order with the one compiled INSERT.
                    insertAdapter.insert(addresses);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object upsertAddresses(final AddressDto[] addresses,
            Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // A new EntityUpsertionAdapter is created on each call around the shared adapters.
                // Room's upsert tries the insert first and switches to the `_id`-keyed update when
                // the insert fails on a unique constraint, all inside this one transaction.
                database.beginTransaction();
                try {
                    // Each address is inserted, or updated where its row exists.
                    new EntityUpsertionAdapter<>(insertAdapter, updateAdapter).upsert(addresses);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object deleteByAccountIds(final long[] accountIds,
            Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The SQL is built on each call because the `IN (...)` list needs one `?` per
                // account id. For ids {3, 7} the clause becomes `accountId IN (?,?)`, with 3 bound
                // at index 1 and 7 at index 2.
                final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
                _stringBuilder.append("\n");
                _stringBuilder.append("            DELETE");
                _stringBuilder.append("\n");
                _stringBuilder.append("            FROM Address");
                _stringBuilder.append("\n");
                _stringBuilder.append("            WHERE accountId IN (");
                // An empty array gives `IN ()`, which SQLite accepts as matching nothing, so the
                // delete removes no rows.
                final int _inputSize = accountIds.length;
                StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
                _stringBuilder.append(")");
                _stringBuilder.append("\n");
                _stringBuilder.append("        ");
                final String _sql = _stringBuilder.toString();
                // The statement is compiled fresh rather than taken from a shared one because its
                // text changes with the array length. It is compiled and bound before the
                // transaction begins.
                final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
                int _argIndex = 1;
                for (long _item : accountIds) {
                    _stmt.bindLong(_argIndex, _item);
                    _argIndex++;
                }
                database.beginTransaction();
                try {
                    // The deleted-row count returned here is dropped; the caller only learns that
                    // the call completed or threw.
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object deleteByAccountFolderAndUids(final long accountId, final String folderId,
            final String[] uids, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The fixed parameters take slots 1 (accountId) and 2 (folderId), and the uids
                // follow from slot 3. For example, two uids give `uid IN (?,?)`, bound at 3 and 4.
                final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
                _stringBuilder.append("\n");
                _stringBuilder.append("            DELETE");
                _stringBuilder.append("\n");
                _stringBuilder.append("            FROM Address");
                _stringBuilder.append("\n");
                _stringBuilder.append("            WHERE accountId = ");
                _stringBuilder.append("?");
                _stringBuilder.append("\n");
                _stringBuilder.append("            AND folderId = ");
                _stringBuilder.append("?");
                _stringBuilder.append("\n");
                _stringBuilder.append("            AND uid IN (");
                final int _inputSize = uids.length;
                StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
                _stringBuilder.append(")");
                _stringBuilder.append("\n");
                _stringBuilder.append("        ");
                final String _sql = _stringBuilder.toString();
                final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, accountId);
                _argIndex = 2;
                // A null folderId is bound as NULL, and `folderId = NULL` is never true in SQL, so
                // such a call deletes nothing. Likewise, a null uid in the array matches no row.
                if (folderId == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, folderId);
                }
                _argIndex = 3;
                for (String _item : uids) {
                    if (_item == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        _stmt.bindString(_argIndex, _item);
                    }
                    _argIndex++;
                }
                // Only the execution is inside the transaction, and a failure rolls back the
                // partial delete.
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Flow<List<AddressDto>> observeByAccountAndUids(long accountId, String... uids) {
        // The query text and its bindings are fixed now, before any collector subscribes. Each
        // re-run of the Flow uses these same values.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("\n");
        _stringBuilder.append("            SELECT *");
        _stringBuilder.append("\n");
        _stringBuilder.append("            FROM Address");
        _stringBuilder.append("\n");
        _stringBuilder.append("            WHERE accountId = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND uid IN (");
        final int _inputSize = uids.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("        ");
        final String _sql = _stringBuilder.toString();
        // One slot for accountId plus one per uid: three uids give 4 arguments, with accountId at
        // index 1 and the uids at 2 to 4. acquire hands out a pooled RoomSQLiteQuery sized for
        // that count.
        final int _argCount = 1 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, accountId);
        _argIndex = 2;
        for (String _item : uids) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // `false` runs the read outside a transaction. The table list makes Room call call() again
        // and emit a new list each time a write invalidates `Address`.
        return CoroutinesRoom.createFlow(database, false, new String[] {"Address"}, new Callable<List<AddressDto>>() {
            @Override
            public List<AddressDto> call() throws Exception {
                // Each emission reuses the same bound query and opens a new cursor. The finally
                // block closes the cursor even when a column lookup throws.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Column positions are looked up by name once per cursor, so the mapping does
                    // not depend on the order `SELECT *` returns. A missing column throws before
                    // any row is read.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
                    final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
                    final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
                    final int _cursorIndexOfAddressType = CursorUtil.getColumnIndexOrThrow(_cursor, "addressType");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfMailAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "mailAddress");
                    // Presized to the row count; no matching rows gives an empty list, not null.
                    final List<AddressDto> _result = new ArrayList<AddressDto>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final AddressDto _item;
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final long _tmpAccountId;
                        _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
                        final String _tmpFolderId;
                        // A SQL NULL in a text column becomes a null field on the DTO.
                        if (_cursor.isNull(_cursorIndexOfFolderId)) {
                            _tmpFolderId = null;
                        } else {
                            _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
                        }
                        final String _tmpUid;
                        if (_cursor.isNull(_cursorIndexOfUid)) {
                            _tmpUid = null;
                        } else {
                            _tmpUid = _cursor.getString(_cursorIndexOfUid);
                        }
                        final int _tmpAddressType;
                        _tmpAddressType = _cursor.getInt(_cursorIndexOfAddressType);
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final String _tmpMailAddress;
                        if (_cursor.isNull(_cursorIndexOfMailAddress)) {
                            _tmpMailAddress = null;
                        } else {
                            _tmpMailAddress = _cursor.getString(_cursorIndexOfMailAddress);
                        }
                        // Constructor arguments follow the column order: id, accountId, folderId,
                        // uid, addressType, name, mailAddress.
                        _item = new AddressDto(_tmpId,_tmpAccountId,_tmpFolderId,_tmpUid,_tmpAddressType,_tmpName,_tmpMailAddress);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled query goes back to Room's pool only when this callable is
                // garbage-collected, because until then the Flow may run it again.
                _statement.release();
            }
        });
    }

    @Override
    public Flow<List<AddressDto>> observeByAccountFolderAndUids(long accountId, String folderId,
            String... uids) {
        // Works like observeByAccountAndUids but is narrowed to one folder, so two fixed
        // parameters come before the uids.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("\n");
        _stringBuilder.append("            SELECT *");
        _stringBuilder.append("\n");
        _stringBuilder.append("            FROM Address");
        _stringBuilder.append("\n");
        _stringBuilder.append("            WHERE accountId = ");
        _stringBuilder.append("?");
        _stringBuilder.append("\n");
        _stringBuilder.append("            AND folderId = ");
        _stringBuilder.append("?");
        _stringBuilder.append("\n");
        _stringBuilder.append("            AND uid IN (");
        final int _inputSize = uids.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("        ");
        final String _sql = _stringBuilder.toString();
        // For example, two uids give 4 arguments: accountId at 1, folderId at 2 and the uids at 3
        // and 4.
        final int _argCount = 2 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, accountId);
        _argIndex = 2;
        // A null folderId binds NULL, and `folderId = NULL` never holds, so the Flow then emits
        // only empty lists.
        if (folderId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, folderId);
        }
        _argIndex = 3;
        for (String _item : uids) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // Emits again after each write to `Address`, whether or not the write touched this folder.
        return CoroutinesRoom.createFlow(database, false, new String[] {"Address"}, new Callable<List<AddressDto>>() {
            @Override
            public List<AddressDto> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
                    final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
                    final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
                    final int _cursorIndexOfAddressType = CursorUtil.getColumnIndexOrThrow(_cursor, "addressType");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfMailAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "mailAddress");
                    final List<AddressDto> _result = new ArrayList<AddressDto>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final AddressDto _item_1;
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final long _tmpAccountId;
                        _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
                        final String _tmpFolderId;
                        if (_cursor.isNull(_cursorIndexOfFolderId)) {
                            _tmpFolderId = null;
                        } else {
                            _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
                        }
                        final String _tmpUid;
                        if (_cursor.isNull(_cursorIndexOfUid)) {
                            _tmpUid = null;
                        } else {
                            _tmpUid = _cursor.getString(_cursorIndexOfUid);
                        }
                        final int _tmpAddressType;
                        _tmpAddressType = _cursor.getInt(_cursorIndexOfAddressType);
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final String _tmpMailAddress;
                        if (_cursor.isNull(_cursorIndexOfMailAddress)) {
                            _tmpMailAddress = null;
                        } else {
                            _tmpMailAddress = _cursor.getString(_cursorIndexOfMailAddress);
                        }
                        // The field order matches the other observe method, so both produce
                        // identical DTOs for the same row.
                        _item_1 = new AddressDto(_tmpId,_tmpAccountId,_tmpFolderId,_tmpUid,_tmpAddressType,_tmpName,_tmpMailAddress);
                        _result.add(_item_1);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns an empty list because every mapped column is a primitive or a String that binds
     * directly, so no type converters are needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}

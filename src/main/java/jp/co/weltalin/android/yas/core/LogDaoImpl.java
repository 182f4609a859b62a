/*
 * Implements the log DAO as SQL run against the shared RoomDatabase. Inserts go through an
 * insertion adapter, reads map cursor rows back to BufferLog objects, and deletes and state
 * updates build IN-list statements sized to the given id list. Each write runs inside a
 * transaction that commits only when the statement finishes without throwing. Most methods assert
 * they are off the main thread, and deleteById wraps LogDao's own implementation in a transaction.
 */
package jp.co.weltalin.android.yas.core;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LogDaoImpl extends LogDao {

    private final RoomDatabase __db;

    private final EntityInsertionAdapter<BufferLog> __insertionAdapterOfBufferLog;

    // Prepared together with the DAO; no query below uses it.
    private final SharedSQLiteStatement __preparedStmtOfDeleteByProcessState;

    public LogDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfBufferLog = new EntityInsertionAdapter<BufferLog>(__db) {
            @Override
            protected String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so a BufferLog whose setId was never
                // called gets a fresh AUTOINCREMENT id. A nonzero id replaces the existing row
                // because of INSERT OR REPLACE.
                return "INSERT OR REPLACE INTO `logs` (`id`,`log`,`process_state`,`created_date`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, BufferLog value) {
                stmt.bindLong(1, value.getId());
                // A missing log is bound as SQL NULL, which the nullable column accepts.
                if (value.getLog() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getLog());
                }
                stmt.bindLong(3, value.getProcessState());
                stmt.bindLong(4, value.getCreatedDate());
            }
        };
        this.__preparedStmtOfDeleteByProcessState = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM logs WHERE process_state = ?";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    void deleteByIds(List<Long> ids) {
        __db.assertNotMainThread();
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM logs WHERE id IN(");
        int _argIndex = 1;
        // The number of placeholders follows the list size. For ids [3, 7] the SQL becomes DELETE
        // FROM logs WHERE id IN(?,?), and the loop binds 3 and 7 to positions 1 and 2. A null list
        // gets one placeholder bound to NULL, which matches no row.
        StringUtil.appendPlaceholders(_stringBuilder, ids == null ? 1 : ids.size());
        String _sql = _stringBuilder.append(")").toString();
        SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        if (ids == null) {
            _stmt.bindNull(1);
        } else {
            for (Long _item : ids) {
                // Null elements are bound as NULL and therefore match no row.
                if (_item == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindLong(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    void deleteById(long id) {
        __db.beginTransaction();
        try {
            // LogDao's own implementation performs the delete. Wrapping it here commits it as one
            // transaction, and endTransaction rolls it back if it throws.
            super.deleteById(id);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    void deleteByIdsNotIn(List<Long> ids) {
        __db.assertNotMainThread();
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM logs WHERE id NOT IN(");
        int _argIndex = 1;
        // A null list binds one NULL, and id NOT IN(NULL) is never true, so nothing is deleted. A
        // null element anywhere in the list has the same effect. For ids [3, 7], every row except
        // those two is removed.
        StringUtil.appendPlaceholders(_stringBuilder, ids == null ? 1 : ids.size());
        String _sql = _stringBuilder.append(")").toString();
        SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        if (ids == null) {
            _stmt.bindNull(1);
        } else {
            for (Long _item : ids) {
                if (_item == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindLong(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    List<Long> insertAndReturnIds(List<BufferLog> logs) {
        __db.assertNotMainThread();
        __db.beginTransaction();
        List<Long> _result;
        try {
            // insertAndReturnIdsList returns one row id per element in list order, so element i of
            // the result belongs to logs.get(i).
            _result = __insertionAdapterOfBufferLog.insertAndReturnIdsList(logs);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
        return _result;
    }

    @Override
    List<BufferLog> getLogsByProcessState(int processState) {
        // acquire takes a pooled statement, which the finally block hands back with release after
        // the cursor is closed.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM logs WHERE process_state = ?", 1);
        _statement.bindLong(1, processState);
        __db.assertNotMainThread();
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        List<BufferLog> _result;
        try {
            // Column positions are looked up by name once, before the loop; a missing column
            // throws.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfLog = CursorUtil.getColumnIndexOrThrow(_cursor, "log");
            int _cursorIndexOfProcessState = CursorUtil.getColumnIndexOrThrow(_cursor, "process_state");
            int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "created_date");
            _result = new ArrayList<BufferLog>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String _tmpLog = _cursor.isNull(_cursorIndexOfLog) ? null : _cursor.getString(_cursorIndexOfLog);
                int _tmpProcessState = _cursor.getInt(_cursorIndexOfProcessState);
                long _tmpCreatedDate = _cursor.getLong(_cursorIndexOfCreatedDate);
                BufferLog _item = new BufferLog(_tmpLog, _tmpProcessState, _tmpCreatedDate);
                // The id is set after construction because BufferLog accepts it only through
                // setId.
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _result.add(_item);
            }
        } finally {
            _cursor.close();
            _statement.release();
        }
        return _result;
    }

    @Override
    List<Long> getLatestIds(long limit) {
        // Rows come newest first by created_date, so a limit of 100 returns the ids of the 100
        // most recent logs. Rows with equal created_date come in no defined order.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT id FROM logs ORDER BY created_date DESC LIMIT ?", 1);
        _statement.bindLong(1, limit);
        __db.assertNotMainThread();
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        List<Long> _result;
        try {
            _result = new ArrayList<Long>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Column 0 is the only selected column, id.
                _result.add(_cursor.isNull(0) ? null : Long.valueOf(_cursor.getLong(0)));
            }
        } finally {
            _cursor.close();
            _statement.release();
        }
        return _result;
    }

    @Override
    void updateProcessState(int processState, List<Long> ids) {
        __db.assertNotMainThread();
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE logs SET process_state = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" WHERE id IN(");
        StringUtil.appendPlaceholders(_stringBuilder, ids == null ? 1 : ids.size());
        String _sql = _stringBuilder.append(")").toString();
        SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        // The new state takes parameter 1, so the id placeholders start at 2. For state 1 and ids
        // [4, 9], positions 1 to 3 receive 1, 4 and 9.
        _stmt.bindLong(1, processState);
        int _argIndex = 2;
        if (ids == null) {
            _stmt.bindNull(2);
        } else {
            for (Long _item : ids) {
                if (_item == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindLong(_argIndex, _item);
                }
                _argIndex++;
            }
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}

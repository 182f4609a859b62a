/*
 * Stores and queries SearchHistory rows (id, account id, query text, update date) for Room.
 * Inserts go through an INSERT OR REPLACE adapter that turns an id of 0 into NULL. The two bulk
 * deletes build an IN list sized to their array at call time. observeByAccountId returns a Flow
 * that queries one account's history again, newest first, whenever the table changes. Each write
 * method runs in its own transaction through CoroutinesRoom.execute and delivers its result
 * through the continuation.
 */
package app.mail.store;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.mail.dto.SearchHistoryDto;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class SearchHistoryDao2 implements SearchHistoryDao {
    private final RoomDatabase _db;
    private final EntityInsertionAdapter<SearchHistoryDto> _insertionAdapterOfSearchHistory;
    /**
     * UPDATE OR REPLACE is keyed on the existing _id. Parameter 5 repeats the id from parameter 1,
     * so the row is found and rewritten without changing its key.
     */
    private final EntityDeletionOrUpdateAdapter<SearchHistoryDto> _updateAdapterOfSearchHistory;

    public SearchHistoryDao2(RoomDatabase db) {
        _db = db;
        _insertionAdapterOfSearchHistory = new EntityInsertionAdapter<SearchHistoryDto>(db) {
            @Override
            protected String createQuery() {
                // nullif turns an id of 0 into NULL, so 0 means "no id yet" instead of a real key.
                // For example, a DTO with id 0 binds NULL, and one with id 7 binds 7.
                return "INSERT OR REPLACE INTO `SearchHistory` (`_id`,`accountId`,`searchQuery`,`updateDate`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement _stmt, SearchHistoryDto _item) {
                // id, accountId and updateDate are bound directly without null checks; only
                // searchQuery is checked for null.
                _stmt.bindLong(1, _item.getId());
                _stmt.bindLong(2, _item.getAccountId());
                if (_item.getSearchQuery() == null) {
                    _stmt.bindNull(3);
                } else {
                    _stmt.bindString(3, _item.getSearchQuery());
                }
                _stmt.bindLong(4, _item.getUpdateDate());
            }
        };
        _updateAdapterOfSearchHistory = new EntityDeletionOrUpdateAdapter<SearchHistoryDto>(db) {
            @Override
            protected String createQuery() {
                return "UPDATE OR REPLACE `SearchHistory` SET `_id` = ?,`accountId` = ?,`searchQuery` = ?,`updateDate` = ? WHERE `_id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement _stmt, SearchHistoryDto _item) {
                _stmt.bindLong(1, _item.getId());
                _stmt.bindLong(2, _item.getAccountId());
                if (_item.getSearchQuery() == null) {
                    _stmt.bindNull(3);
                } else {
                    _stmt.bindString(3, _item.getSearchQuery());
                }
                _stmt.bindLong(4, _item.getUpdateDate());
                _stmt.bindLong(5, _item.getId());
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object deleteByAccountIds(final long[] accountIds, Continuation<? super Integer> continuation) {
        // The SQL is built inside the callable because the number of placeholders depends on the
        // array. For example, accountIds {3, 9} gives "WHERE accountId IN (?,?)" bound with 3 and
        // then 9. The Integer result is the number of rows deleted.
        return CoroutinesRoom.execute(_db, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                StringBuilder _builder = StringUtil.newStringBuilder();
                // The newlines and indentation are whitespace only and do not change the meaning
                // of the SQL.
                _builder.append("\n");
                _builder.append("                DELETE");
                _builder.append("\n");
                _builder.append("                FROM SearchHistory");
                _builder.append("\n");
                _builder.append("                WHERE accountId IN (");
                StringUtil.appendPlaceholders(_builder, accountIds.length);
                String _sql = _builder.append(")").append("\n").append("            ").toString();
                // A new statement is compiled on every call and closed in the finally block once
                // the transaction has ended.
                SupportSQLiteStatement _stmt = _db.compileStatement(_sql);
                int _argIndex = 1;
                for (long _accountId : accountIds) {
                    _stmt.bindLong(_argIndex, _accountId);
                    _argIndex++;
                }
                _db.beginTransaction();
                Integer _result;
                try {
                    // executeUpdateDelete returns the number of rows affected, which is boxed as
                    // the method's Integer result.
                    _result = _stmt.executeUpdateDelete();
                    _db.setTransactionSuccessful();
                } finally {
                    _db.endTransaction();
                    _stmt.close();
                }
                return _result;
            }
        }, continuation);
    }

    @Override
    public Flow<List<SearchHistoryDto>> observeByAccountId(long accountId) {
        // ORDER BY updateDate DESC puts the most recently updated queries first. The 1 is the
        // number of bind arguments.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("\n                SELECT *\n                FROM SearchHistory\n                WHERE accountId = ?\n                ORDER BY updateDate DESC\n            ",
                1);
        // The account id is bound once, so every rerun of the Flow queries the same account.
        _statement.bindLong(1, accountId);
        return CoroutinesRoom.createFlow(_db, false, new String[]{"SearchHistory"}, new Callable<List<SearchHistoryDto>>() {
            @Override
            public List<SearchHistoryDto> call() {
                Cursor _cursor = DBUtil.query(_db, _statement, false, null);
                List<SearchHistoryDto> _result;
                try {
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
                    int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
                    int _cursorIndexOfSearchQuery = CursorUtil.getColumnIndexOrThrow(_cursor, "searchQuery");
                    int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updateDate");
                    _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        // _id, accountId and updateDate are read as longs directly; only
                        // searchQuery is checked for NULL.
                        long _id = _cursor.getLong(_cursorIndexOfId);
                        long _accountId = _cursor.getLong(_cursorIndexOfAccountId);
                        String _searchQuery = _cursor.isNull(_cursorIndexOfSearchQuery) ? null : _cursor.getString(_cursorIndexOfSearchQuery);
                        long _updateDate = _cursor.getLong(_cursorIndexOfUpdateDate);
                        _result.add(new SearchHistoryDto(_id, _accountId, _searchQuery, _updateDate));
                    }
                } finally {
                    _cursor.close();
                }
                return _result;
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Object insertSearchHistories(final SearchHistoryDto[] _items, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(_db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                _db.beginTransaction();
                try {
                    // The items are inserted in order inside one transaction, so a failure on any
                    // item rolls back all of them.
                    _insertionAdapterOfSearchHistory.insert(_items);
                    _db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    _db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteByIds(final long[] ids, Continuation<? super Integer> continuation) {
        // This works like deleteByAccountIds, but matches on _id and returns the number of rows
        // removed.
        return CoroutinesRoom.execute(_db, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                StringBuilder _builder = StringUtil.newStringBuilder();
                _builder.append("\n");
                _builder.append("                DELETE");
                _builder.append("\n");
                _builder.append("                FROM SearchHistory");
                _builder.append("\n");
                _builder.append("                WHERE _id IN (");
                StringUtil.appendPlaceholders(_builder, ids.length);
                String _sql = _builder.append(")").append("\n").append("            ").toString();
                SupportSQLiteStatement _stmt = _db.compileStatement(_sql);
                int _argIndex = 1;
                for (long _id : ids) {
                    _stmt.bindLong(_argIndex, _id);
                    _argIndex++;
                }
                _db.beginTransaction();
                Integer _result;
                try {
                    _result = _stmt.executeUpdateDelete();
                    _db.setTransactionSuccessful();
                } finally {
                    _db.endTransaction();
                    _stmt.close();
                }
                return _result;
            }
        }, continuation);
    }
}

/*
 * Backs SearchListDao with Room: writes run for suspending callers through CoroutinesRoom.execute,
 * each inside its own transaction, while reads return flows that run their query again whenever
 * the SearchList table changes. Rows are keyed by accountId and uid; inserts replace a row that
 * conflicts on that key, and updates match on it. Queries with IN lists build their SQL on each
 * call, one placeholder per item, because the item count varies. Every SELECT goes through one
 * flow builder and one cursor converter.
 */
package dao;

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

import app.mail.dto.SearchListDto;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads and writes SearchList rows, keyed by accountId and uid. deleted is stored as 1 or 0.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SearchListDao_Impl implements SearchListDao {
  // The database every statement and flow here runs against; its transactions bracket each write.
  private final RoomDatabase __db;

  // Binds all five columns; with OR REPLACE, inserting a row that conflicts with an existing key
  // replaces that row instead of failing.
  private final EntityInsertionAdapter<SearchListDto> __insertionAdapterOfSearchListDto;

  // Updates rows matched by accountId and uid; a DTO whose key matches no row changes nothing.
  private final EntityDeletionOrUpdateAdapter<SearchListDto> __updateAdapterOfSearchListDto;

  // Both adapters are created once here and reused by every insert and update call.
  public SearchListDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchListDto = new EntityInsertionAdapter<SearchListDto>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `SearchList` (`accountId`,`uid`,`folderId`,`sort`,`deleted`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final SearchListDto entity) {
        // accountId and sort are primitives and bound directly; uid and folderId may be null and
        // then bind NULL.
        statement.bindLong(1, entity.getAccountId());
        if (entity.getUid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUid());
        }
        if (entity.getFolderId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getFolderId());
        }
        statement.bindLong(4, entity.getSort());
        final int _tmp = entity.getDeleted() ? 1 : 0;
        statement.bindLong(5, _tmp);
      }
    };
    this.__updateAdapterOfSearchListDto = new EntityDeletionOrUpdateAdapter<SearchListDto>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `SearchList` SET `accountId` = ?,`uid` = ?,`folderId` = ?,`sort` = ?,`deleted` = ? WHERE `accountId` = ? AND `uid` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final SearchListDto entity) {
        statement.bindLong(1, entity.getAccountId());
        if (entity.getUid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUid());
        }
        if (entity.getFolderId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getFolderId());
        }
        statement.bindLong(4, entity.getSort());
        final int _tmp = entity.getDeleted() ? 1 : 0;
        statement.bindLong(5, _tmp);
        // Arguments 6 and 7, the WHERE key, come from the same DTO as the new values, so an update
        // can never move a row to another accountId or uid; OR ABORT stops the statement on a
        // constraint conflict.
        statement.bindLong(6, entity.getAccountId());
        if (entity.getUid() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getUid());
        }
      }
    };
  }

  @Override
  public Object insertMessages(final SearchListDto[] messages,
      final Continuation<? super Unit> $completion) {
    // true runs the callable on Room's transaction executor, and the transaction opened inside it
    // makes the whole array land or none of it.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfSearchListDto.insert(messages);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateMessages(final SearchListDto[] messages,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handleMultiple runs the update once per DTO inside the transaction opened above, so
          // one that throws rolls back those before it.
          __updateAdapterOfSearchListDto.handleMultiple(messages);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<SearchListDto>> observeByAccountFolderAndUids(final long accountId, final String folderId,
      final String... uids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM SearchList WHERE accountId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND folderId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND uid IN (");
    final int _inputSize = uids.length;
    // One placeholder per uid: three uids give uid IN (?,?,?), so the query takes 2 + 3 = 5
    // arguments, with accountId at 1, folderId at 2 and the uids at 3, 4 and 5.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 2 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    _argIndex = 2;
    // A null folderId binds NULL, and folderId = NULL matches no row, so the flow then emits empty
    // lists.
    if (folderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderId);
    }
    _argIndex = 2 + 1;
    for (String _item : uids) {
      // A null uid binds NULL, which IN never matches, so it adds nothing to the result.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    return __createListFlow(_statement);
  }

  @Override
  public Flow<List<SearchListDto>> observeByAccountAndUids(final long accountId,
      final String... uids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM SearchList WHERE accountId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND uid IN (");
    final int _inputSize = uids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One argument for accountId plus one per uid, so the uids start at index 2.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    _argIndex = 1 + 1;
    for (String _item : uids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    return __createListFlow(_statement);
  }

  @Override
  public Flow<List<SearchListDto>> observeByAccountId(final long accountId) {
    // A fixed query with one argument; the statement is acquired here and given back only when the
    // flow's callable is finalized.
    final String _sql = "SELECT * FROM SearchList WHERE accountId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, accountId);
    return __createListFlow(_statement);
  }

  @Override
  public Flow<List<SearchListDto>> observeAll() {
    final String _sql = "SELECT * FROM SearchList";
    // Zero arguments: every row of every account.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __createListFlow(_statement);
  }

  @Override
  public Object deleteByAccountAndUids(final long accountId, final String[] uids,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The SQL is built inside the callable, on Room's executor, and compiled fresh on each
        // call because its placeholder count follows the uids array, so it cannot be a shared
        // statement.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM SearchList WHERE accountId = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND uid IN (");
        final int _inputSize = uids.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, accountId);
        _argIndex = 2;
        for (String _item : uids) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
          _argIndex++;
        }
        __db.beginTransaction();
        try {
          // The transaction wraps the single statement, so the delete ends either committed or
          // rolled back as a whole.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteByAccountAndUidList(final long accountId, final List<String> uidList,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM SearchList WHERE accountId = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND uid IN (");
        // Same delete as deleteByAccountAndUids but taking a List: its size sets the placeholder
        // count and its iteration order the binding order.
        final int _inputSize = uidList.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, accountId);
        _argIndex = 2;
        for (String _item : uidList) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
          _argIndex++;
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteByAccountIds(final long[] accountIds,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Only the account ids fill the IN list; two ids give accountId IN (?,?), bound at 1 and
        // 2, removing every row of both accounts.
        _stringBuilder.append("DELETE FROM SearchList WHERE accountId IN (");
        final int _inputSize = accountIds.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (long _item : accountIds) {
          _stmt.bindLong(_argIndex, _item);
          _argIndex++;
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Every SELECT here reads whole SearchList rows, so one flow and one row converter serve them
   * all. The flow runs the bound query again whenever SearchList changes.
   */
  private Flow<List<SearchListDto>> __createListFlow(final RoomSQLiteQuery _statement) {
    // false runs the read outside a transaction; the String array names the tables whose changes
    // make the flow query again.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"SearchList"},
        new Callable<List<SearchListDto>>() {
          @Override
          public List<SearchListDto> call() throws Exception {
            // false asks for no copy of the cursor before it is read, and null gives the query no
            // cancellation signal.
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
              // The list is sized to the cursor's row count, and each row becomes one DTO in
              // cursor order.
              final List<SearchListDto> _result = new ArrayList<SearchListDto>(_cursor.getCount());
              while (_cursor.moveToNext()) {
                _result.add(__entityCursorConverter_appMailDtoSearchListDto(_cursor));
              }
              return _result;
            } finally {
              // Closed in finally so a converter error still frees the cursor; the bound statement
              // stays for the next rerun.
              _cursor.close();
            }
          }

          @Override
          protected void finalize() {
            // The query object goes back to Room's pool only when the callable is collected, since
            // every rerun of the flow binds it again.
            _statement.release();
          }
        });
  }

  private SearchListDto __entityCursorConverter_appMailDtoSearchListDto(final Cursor cursor) {
    // Column indices are looked up by name on each row, so the converter does not depend on column
    // order; a missing column throws IllegalArgumentException.
    final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(cursor, "accountId");
    final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
    final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(cursor, "folderId");
    final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(cursor, "sort");
    final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(cursor, "deleted");
    final long _tmpAccountId = cursor.getLong(_cursorIndexOfAccountId);
    // uid and folderId keep a NULL column as null instead of reading it as a string.
    final String _tmpUid = cursor.isNull(_cursorIndexOfUid) ? null : cursor.getString(_cursorIndexOfUid);
    final String _tmpFolderId = cursor.isNull(_cursorIndexOfFolderId) ? null : cursor.getString(_cursorIndexOfFolderId);
    final int _tmpSort = cursor.getInt(_cursorIndexOfSort);
    // Any nonzero integer reads as deleted, matching the 1 or 0 the adapters write.
    final boolean _tmpDeleted = cursor.getInt(_cursorIndexOfDeleted) != 0;
    return new SearchListDto(_tmpAccountId, _tmpUid, _tmpFolderId, _tmpSort, _tmpDeleted);
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are used: every column maps to a long, int, String or boolean.
    return Collections.emptyList();
  }
}

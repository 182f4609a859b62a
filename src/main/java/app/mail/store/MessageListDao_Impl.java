/*
 * Maps MessageListDto objects to the MessageList table through Room. Inserts and updates go
 * through adapters built once in the constructor. Deletes build SQL with one placeholder per given
 * value, then compile, bind and run it in a transaction through CoroutinesRoom.execute. Every read
 * binds its query up front and passes it to __createListFlow, which reruns the query on each
 * change to MessageList and converts rows with __entityCursorConverter_appMailDtoMessageListDto.
 * String keys may be null and are bound with bindNull, which matters because NULL never satisfies
 * = or IN in SQL.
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

import app.mail.dto.MessageListDto;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads and writes MessageList rows, keyed by accountId, folderId and uid. deleted is stored as 1
 * or 0.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageListDao_Impl implements MessageListDao {
  // The single database handle used by every adapter, query and transaction here.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MessageListDto> __insertionAdapterOfMessageListDto;

  private final EntityDeletionOrUpdateAdapter<MessageListDto> __updateAdapterOfMessageListDto;

  public MessageListDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessageListDto = new EntityInsertionAdapter<MessageListDto>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `MessageList` (`accountId`,`folderId`,`uid`,`sort`,`deleted`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final MessageListDto entity) {
        statement.bindLong(1, entity.getAccountId());
        // A null folderId or uid is stored as SQL NULL rather than failing.
        if (entity.getFolderId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFolderId());
        }
        if (entity.getUid() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getUid());
        }
        statement.bindLong(4, entity.getSort());
        final int _tmp = entity.getDeleted() ? 1 : 0;
        statement.bindLong(5, _tmp);
      }
    };
    this.__updateAdapterOfMessageListDto = new EntityDeletionOrUpdateAdapter<MessageListDto>(__db) {
      @Override
      protected String createQuery() {
        // The key columns are set to their own values, so an update never moves a row to another
        // key. Because folderId and uid are compared with =, an entity whose folderId or uid is
        // null matches no row and is left unwritten.
        return "UPDATE OR ABORT `MessageList` SET `accountId` = ?,`folderId` = ?,`uid` = ?,`sort` = ?,`deleted` = ? WHERE `accountId` = ? AND `folderId` = ? AND `uid` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final MessageListDto entity) {
        statement.bindLong(1, entity.getAccountId());
        if (entity.getFolderId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFolderId());
        }
        if (entity.getUid() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getUid());
        }
        statement.bindLong(4, entity.getSort());
        final int _tmp = entity.getDeleted() ? 1 : 0;
        statement.bindLong(5, _tmp);
        // Positions 6 to 8 repeat the key for the WHERE clause, with the same null handling as the
        // SET values.
        statement.bindLong(6, entity.getAccountId());
        if (entity.getFolderId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getFolderId());
        }
        if (entity.getUid() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getUid());
        }
      }
    };
  }

  @Override
  public Object insert(final MessageListDto[] messageListDtoArgs,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // One transaction covers the whole array. An OR ABORT conflict on any row throws before
        // setTransactionSuccessful, so endTransaction rolls back every row of the call.
        __db.beginTransaction();
        try {
          __insertionAdapterOfMessageListDto.insert(messageListDtoArgs);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final MessageListDto[] messageListDtoArgs,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handleMultiple updates each entity in turn; entities with no matching key are skipped
          // without error.
          __updateAdapterOfMessageListDto.handleMultiple(messageListDtoArgs);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<MessageListDto>> observeByFolderId(final long accountId, final String folderId) {
    // folderId = ? is never true when the bound value is null, so passing a null folderId yields
    // an empty list rather than the rows whose folderId is NULL.
    final String _sql = "SELECT * FROM MessageList WHERE folderId = ? AND accountId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (folderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    return __createListFlow(_statement);
  }

  @Override
  public Flow<List<MessageListDto>> observeByFolderAndUids(final long accountId,
      final String folderId, final String... uids) {
    // The SQL is built per call because the IN list needs one placeholder per uid. For example,
    // three uids give uid IN (?,?,?) AND accountId = ? AND folderId = ?, with the uids at 1 to 3,
    // accountId at 4 and folderId at 5, even though the method takes accountId first.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM MessageList WHERE uid IN (");
    final int _inputSize = uids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND accountId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND folderId = ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 2 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : uids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Positions after the uids are computed from the input size rather than from _argIndex, so
    // they match the placeholders for any number of uids.
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, accountId);
    _argIndex = 2 + _inputSize;
    if (folderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderId);
    }
    return __createListFlow(_statement);
  }

  @Override
  public Flow<List<MessageListDto>> observeByUids(final long accountId, final String... uids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM MessageList WHERE uid IN (");
    final int _inputSize = uids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND accountId = ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // For example, two uids give an argument count of 3, with accountId bound last at position 3.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : uids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, accountId);
    return __createListFlow(_statement);
  }

  @Override
  public Flow<List<MessageListDto>> observeAll() {
    // There is no filter and no ORDER BY, so rows come back in whatever order SQLite returns them.
    final String _sql = "SELECT * FROM MessageList";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __createListFlow(_statement);
  }

  @Override
  public Object deleteByAccountIds(final long[] accountIds,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is built and compiled inside the callable on every call, not shared,
        // because its placeholder count depends on the input. For example, accountIds 7 and 9
        // produce accountId IN (?,?) with 7 at 1 and 9 at 2.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM MessageList WHERE accountId IN (");
        final int _inputSize = accountIds.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") ");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (long _item : accountIds) {
          _stmt.bindLong(_argIndex, _item);
          _argIndex++;
        }
        // Binding happens before the transaction begins; only executeUpdateDelete runs inside it.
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
  public Object deleteByUids(final long accountId, final String[] uids,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Has the same shape as observeByUids but deletes: n uids take positions 1 to n and
        // accountId takes n + 1. A null uid is bound as NULL and so removes nothing.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM MessageList WHERE uid IN (");
        final int _inputSize = uids.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND accountId = ");
        _stringBuilder.append("?");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : uids) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
          _argIndex++;
        }
        _argIndex = 1 + _inputSize;
        _stmt.bindLong(_argIndex, accountId);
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
  public Object deleteByUidList(final long accountId, final List<String> uidList,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM MessageList WHERE uid IN (");
        // Works like deleteByUids but takes a List. The size read here must equal the number of
        // items iterated below, or the placeholders and the bound positions will disagree.
        final int _inputSize = uidList.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND accountId = ");
        _stringBuilder.append("?");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : uidList) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
          _argIndex++;
        }
        _argIndex = 1 + _inputSize;
        _stmt.bindLong(_argIndex, accountId);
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
   * Every SELECT here reads whole MessageList rows, so one flow and one row converter serve them
   * all. The flow runs the bound query again whenever MessageList changes.
   */
  private Flow<List<MessageListDto>> __createListFlow(final RoomSQLiteQuery _statement) {
    return CoroutinesRoom.createFlow(__db, false, new String[] {"MessageList"},
        new Callable<List<MessageListDto>>() {
          @Override
          public List<MessageListDto> call() throws Exception {
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
              // Presized from the cursor count; a query with no matching rows gives an empty list.
              final List<MessageListDto> _result = new ArrayList<MessageListDto>(_cursor.getCount());
              while (_cursor.moveToNext()) {
                _result.add(__entityCursorConverter_appMailDtoMessageListDto(_cursor));
              }
              return _result;
            } finally {
              _cursor.close();
            }
          }

          @Override
          protected void finalize() {
            // Returns the query to Room's pool when the callable is finalized, since the flow
            // reruns it on every change until then.
            _statement.release();
          }
        });
  }

  // Column indexes are looked up by name for every row. A cursor missing any of the five columns
  // makes getColumnIndexOrThrow throw.
  private MessageListDto __entityCursorConverter_appMailDtoMessageListDto(final Cursor cursor) {
    final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(cursor, "accountId");
    final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(cursor, "folderId");
    final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
    final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(cursor, "sort");
    final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(cursor, "deleted");
    final long _tmpAccountId = cursor.getLong(_cursorIndexOfAccountId);
    // NULL is checked before getString so a NULL column comes back as a null String.
    final String _tmpFolderId = cursor.isNull(_cursorIndexOfFolderId) ? null : cursor.getString(_cursorIndexOfFolderId);
    final String _tmpUid = cursor.isNull(_cursorIndexOfUid) ? null : cursor.getString(_cursorIndexOfUid);
    final int _tmpSort = cursor.getInt(_cursorIndexOfSort);
    // Any non-zero stored value reads as true, not just 1.
    final boolean _tmpDeleted = cursor.getInt(_cursorIndexOfDeleted) != 0;
    return new MessageListDto(_tmpAccountId, _tmpFolderId, _tmpUid, _tmpSort, _tmpDeleted);
  }

  // No type converters are needed: every field maps directly to a long, int or string column.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

/*
 * Keeps per-message flag rows (replied, flagged, read, forwarded, attachment and the two phishing
 * marks) in the MessageFlagInfo table through the Room library, matched in its queries by
 * accountId, folderId and uid. Inserts, updates and deletes run as suspend calls, each in its own
 * transaction, while the two observe methods return Flows that re-run their query whenever
 * MessageFlagInfo changes. Methods that take a variable number of uids or account ids build their
 * SQL per call with one placeholder per element, then bind arguments by position in that same
 * order. Booleans are written as 1 or 0 and read back as true for any nonzero value.
 */
package app.mail.store;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import app.mail.dto.MessageFlagInfoDto;

import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageFlagInfoDao_Impl implements MessageFlagDao {
  private final RoomDatabase database;

  // Writes all ten columns; the SQL order puts uid before folderId, and the bind indexes below
  // follow that order.
  private final EntityInsertionAdapter<MessageFlagInfoDto> insertAdapter;

  // Deletes the single row whose accountId, folderId and uid equal the entity's; note its WHERE
  // order puts folderId at 2 and uid at 3.
  private final EntityDeletionOrUpdateAdapter<MessageFlagInfoDto> deleteAdapter;

  // Rewrites every column of the row that matches the entity's own accountId, folderId and uid, so
  // it can change flags but cannot move a row to a different key.
  private final EntityDeletionOrUpdateAdapter<MessageFlagInfoDto> updateAdapter;

  public MessageFlagInfoDao_Impl(RoomDatabase __db) {
    this.database = __db;
    this.insertAdapter = new EntityInsertionAdapter<MessageFlagInfoDto>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE, as the DAO declares: a row that clashes with an existing one replaces it, so
        // the flags a list or a detail answer brings are stored.
        return "INSERT OR REPLACE INTO `MessageFlagInfo` (`accountId`,`uid`,`folderId`,`isReplied`,`isFlagged`,`isRead`,`isForwarded`,`hasAttachment`,`isPhishing`,`isNotPhishing`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement,
          MessageFlagInfoDto entity) {
        // Index 1 is accountId, 2 uid, 3 folderId, 4 to 10 the seven flags in the order of the
        // INSERT column list.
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
        final int _tmp;
        // Each boolean is stored as 1 for true and 0 for false, the same encoding the read paths
        // decode with != 0.
        _tmp = entity.isReplied() ? 1 : 0;
        statement.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.isFlagged() ? 1 : 0;
        statement.bindLong(5, _tmp_1);
        final int _tmp_2;
        _tmp_2 = entity.isRead() ? 1 : 0;
        statement.bindLong(6, _tmp_2);
        final int _tmp_3;
        _tmp_3 = entity.isForwarded() ? 1 : 0;
        statement.bindLong(7, _tmp_3);
        final int _tmp_4;
        _tmp_4 = entity.getHasAttachment() ? 1 : 0;
        statement.bindLong(8, _tmp_4);
        final int _tmp_5;
        _tmp_5 = entity.isPhishing() ? 1 : 0;
        statement.bindLong(9, _tmp_5);
        final int _tmp_6;
        _tmp_6 = entity.isNotPhishing() ? 1 : 0;
        statement.bindLong(10, _tmp_6);
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<MessageFlagInfoDto>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `MessageFlagInfo` WHERE `accountId` = ? AND `folderId` = ? AND `uid` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement,
          MessageFlagInfoDto entity) {
        statement.bindLong(1, entity.getAccountId());
        if (entity.getFolderId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFolderId());
        }
        // With a null uid or folderId the row cannot match, since a comparison with NULL is never
        // true in SQL.
        if (entity.getUid() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getUid());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<MessageFlagInfoDto>(__db) {
      @Override
      protected String createQuery() {
        // OR IGNORE makes a row whose new values would break a constraint get skipped instead of
        // aborting the whole batch; an entity with no matching row changes nothing, unlike the
        // insert.
        return "UPDATE OR IGNORE `MessageFlagInfo` SET `accountId` = ?,`uid` = ?,`folderId` = ?,`isReplied` = ?,`isFlagged` = ?,`isRead` = ?,`isForwarded` = ?,`hasAttachment` = ?,`isPhishing` = ?,`isNotPhishing` = ? WHERE `accountId` = ? AND `folderId` = ? AND `uid` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement,
          MessageFlagInfoDto entity) {
        // Indexes 1 to 10 fill the SET list (uid at 2, folderId at 3); indexes 11 to 13 fill the
        // WHERE clause, where folderId comes before uid.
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
        final int _tmp;
        _tmp = entity.isReplied() ? 1 : 0;
        statement.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.isFlagged() ? 1 : 0;
        statement.bindLong(5, _tmp_1);
        final int _tmp_2;
        _tmp_2 = entity.isRead() ? 1 : 0;
        statement.bindLong(6, _tmp_2);
        final int _tmp_3;
        _tmp_3 = entity.isForwarded() ? 1 : 0;
        statement.bindLong(7, _tmp_3);
        final int _tmp_4;
        _tmp_4 = entity.getHasAttachment() ? 1 : 0;
        statement.bindLong(8, _tmp_4);
        final int _tmp_5;
        _tmp_5 = entity.isPhishing() ? 1 : 0;
        statement.bindLong(9, _tmp_5);
        final int _tmp_6;
        _tmp_6 = entity.isNotPhishing() ? 1 : 0;
        statement.bindLong(10, _tmp_6);
        // The key is taken from the same entity again, so the WHERE finds the row by the values
        // that SET writes back unchanged.
        statement.bindLong(11, entity.getAccountId());
        if (entity.getFolderId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getFolderId());
        }
        if (entity.getUid() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getUid());
        }
      }
    };
  }

  // Empty because every column maps directly to a long, String or boolean.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object deleteByAccountIds(final long[] ids, Continuation<? super Unit> continuation) {
    return androidx.room.CoroutinesRoom.execute(
        database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The SQL is rebuilt on every call because the IN list needs one placeholder per id: ids
        // {4, 9} gives `accountId IN (?,?)`, with 4 bound at 1 and 9 at 2.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("\n");
        _stringBuilder.append("            DELETE");
        _stringBuilder.append("\n");
        _stringBuilder.append("            FROM MessageFlagInfo");
        _stringBuilder.append("\n");
        _stringBuilder.append("            WHERE accountId IN (");
        final int _inputSize = ids.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("        ");
        final String _sql = _stringBuilder.toString();
        // The statement is compiled fresh per call rather than cached, since its text changes with
        // the number of ids.
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        int _argIndex = 1;
        // Arguments are bound in array order starting at 1, matching the placeholder order written
        // above.
        for (long _item : ids) {
          _stmt.bindLong(_argIndex, _item);
          _argIndex++;
        }
        database.beginTransaction();
        try {
          // Runs inside the transaction so that every matching account's rows go together or, on
          // failure, none do.
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Flow<List<MessageFlagInfoDto>> observeByAccountFolderAndUids(final long accountId,
      final String folderId, final String... uids) {
    // Builds the query per call, with one placeholder per uid after the fixed accountId and
    // folderId placeholders.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("            SELECT *");
    _stringBuilder.append("\n");
    _stringBuilder.append("            FROM MessageFlagInfo");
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
    // Two fixed arguments plus one per uid: uids {"a","b","c"} gives 5, with accountId at 1,
    // folderId at 2 and the uids at 3, 4 and 5.
    final int _argCount = 2 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    _argIndex = 2;
    // A null folderId binds NULL, and `folderId = NULL` matches no row, so the flow then emits
    // empty lists.
    if (folderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderId);
    }
    _argIndex = 3;
    // A null element binds NULL and, inside IN, matches no row; the other uids still match
    // normally.
    for (String _item : uids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Watches MessageFlagInfo and re-runs the callable after each change Room records to that
    // table; the arguments bound above stay fixed for the life of the flow.
    return androidx.room.CoroutinesRoom.createFlow(database, false,
        new String[] {"MessageFlagInfo"}, new Callable<List<MessageFlagInfoDto>>() {
      @Override
      public List<MessageFlagInfoDto> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfIsReplied = CursorUtil.getColumnIndexOrThrow(_cursor, "isReplied");
          final int _cursorIndexOfIsFlagged = CursorUtil.getColumnIndexOrThrow(_cursor, "isFlagged");
          final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
          final int _cursorIndexOfIsForwarded = CursorUtil.getColumnIndexOrThrow(_cursor, "isForwarded");
          final int _cursorIndexOfHasAttachment = CursorUtil.getColumnIndexOrThrow(_cursor, "hasAttachment");
          final int _cursorIndexOfIsPhishing = CursorUtil.getColumnIndexOrThrow(_cursor, "isPhishing");
          final int _cursorIndexOfIsNotPhishing = CursorUtil.getColumnIndexOrThrow(_cursor, "isNotPhishing");
          // Column indexes are resolved once before the loop; a missing column throws before any
          // row is read.
          final List<MessageFlagInfoDto> _result = new ArrayList<MessageFlagInfoDto>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MessageFlagInfoDto _item_1;
            final long _tmpAccountId;
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
            final String _tmpUid;
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _tmpUid = null;
            } else {
              _tmpUid = _cursor.getString(_cursorIndexOfUid);
            }
            final String _tmpFolderId;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _tmpFolderId = null;
            } else {
              _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
            }
            // Any nonzero stored value reads as true, so 2 becomes true just as 1 does, and 0
            // becomes false.
            final boolean _tmpIsReplied;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsReplied);
            _tmpIsReplied = _tmp != 0;
            final boolean _tmpIsFlagged;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsFlagged);
            _tmpIsFlagged = _tmp_1 != 0;
            final boolean _tmpIsRead;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsRead);
            _tmpIsRead = _tmp_2 != 0;
            final boolean _tmpIsForwarded;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsForwarded);
            _tmpIsForwarded = _tmp_3 != 0;
            final boolean _tmpHasAttachment;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfHasAttachment);
            _tmpHasAttachment = _tmp_4 != 0;
            final boolean _tmpIsPhishing;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsPhishing);
            _tmpIsPhishing = _tmp_5 != 0;
            final boolean _tmpIsNotPhishing;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsNotPhishing);
            _tmpIsNotPhishing = _tmp_6 != 0;
            _item_1 = new MessageFlagInfoDto(_tmpAccountId, _tmpUid, _tmpFolderId, _tmpIsReplied, _tmpIsFlagged, _tmpIsRead, _tmpIsForwarded, _tmpHasAttachment, _tmpIsPhishing, _tmpIsNotPhishing);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query must outlive every re-run of the flow, so it goes back to the pool only
      // when this callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Same as observeByAccountFolderAndUids but with no folder filter, so rows with these uids in
  // any folder of the account are emitted.
  @Override
  public Flow<List<MessageFlagInfoDto>> observeByAccountAndUids(final long accountId,
      final String... uids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("            SELECT *");
    _stringBuilder.append("\n");
    _stringBuilder.append("            FROM MessageFlagInfo");
    _stringBuilder.append("\n");
    _stringBuilder.append("            WHERE accountId = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("            AND uid IN (");
    final int _inputSize = uids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ");
    final String _sql = _stringBuilder.toString();
    // One fixed argument plus one per uid: uids {"a","b"} gives 3, with accountId at 1 and the
    // uids at 2 and 3.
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
    return androidx.room.CoroutinesRoom.createFlow(database, false,
        new String[] {"MessageFlagInfo"}, new Callable<List<MessageFlagInfoDto>>() {
      @Override
      public List<MessageFlagInfoDto> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfIsReplied = CursorUtil.getColumnIndexOrThrow(_cursor, "isReplied");
          final int _cursorIndexOfIsFlagged = CursorUtil.getColumnIndexOrThrow(_cursor, "isFlagged");
          final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
          final int _cursorIndexOfIsForwarded = CursorUtil.getColumnIndexOrThrow(_cursor, "isForwarded");
          final int _cursorIndexOfHasAttachment = CursorUtil.getColumnIndexOrThrow(_cursor, "hasAttachment");
          final int _cursorIndexOfIsPhishing = CursorUtil.getColumnIndexOrThrow(_cursor, "isPhishing");
          final int _cursorIndexOfIsNotPhishing = CursorUtil.getColumnIndexOrThrow(_cursor, "isNotPhishing");
          // Sized from the cursor's row count so the list does not grow while rows are added.
          final List<MessageFlagInfoDto> _result = new ArrayList<MessageFlagInfoDto>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MessageFlagInfoDto _item_1;
            final long _tmpAccountId;
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
            final String _tmpUid;
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _tmpUid = null;
            } else {
              _tmpUid = _cursor.getString(_cursorIndexOfUid);
            }
            final String _tmpFolderId;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _tmpFolderId = null;
            } else {
              _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
            }
            final boolean _tmpIsReplied;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsReplied);
            _tmpIsReplied = _tmp != 0;
            final boolean _tmpIsFlagged;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsFlagged);
            _tmpIsFlagged = _tmp_1 != 0;
            final boolean _tmpIsRead;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsRead);
            _tmpIsRead = _tmp_2 != 0;
            final boolean _tmpIsForwarded;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsForwarded);
            _tmpIsForwarded = _tmp_3 != 0;
            final boolean _tmpHasAttachment;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfHasAttachment);
            _tmpHasAttachment = _tmp_4 != 0;
            final boolean _tmpIsPhishing;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsPhishing);
            _tmpIsPhishing = _tmp_5 != 0;
            final boolean _tmpIsNotPhishing;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsNotPhishing);
            _tmpIsNotPhishing = _tmp_6 != 0;
            _item_1 = new MessageFlagInfoDto(_tmpAccountId, _tmpUid, _tmpFolderId, _tmpIsReplied, _tmpIsFlagged, _tmpIsRead, _tmpIsForwarded, _tmpHasAttachment, _tmpIsPhishing, _tmpIsNotPhishing);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Frees the pooled query only once the flow's callable is no longer reachable, because each
      // re-run still needs it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Removes only the given uids within one account and folder; rows with the same uid in other
  // folders are kept.
  @Override
  public Object deleteByAccountFolderAndUids(final long accountId, final String folderId,
      final String[] uids, Continuation<? super Unit> continuation) {
    return androidx.room.CoroutinesRoom.execute(
        database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("\n");
        _stringBuilder.append("            DELETE");
        _stringBuilder.append("\n");
        _stringBuilder.append("            FROM MessageFlagInfo");
        _stringBuilder.append("\n");
        _stringBuilder.append("            WHERE accountId = ");
        _stringBuilder.append("?");
        _stringBuilder.append("\n");
        _stringBuilder.append("            AND folderId = ");
        _stringBuilder.append("?");
        _stringBuilder.append("\n");
        _stringBuilder.append("            AND uid IN (");
        // The placeholder count follows the array length, and the uid arguments start at index 3,
        // after accountId and folderId.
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
        // A null folderId binds NULL and deletes nothing, since `folderId = NULL` is never true in
        // SQL.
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
        // Binding happens before the transaction opens; only the delete itself runs inside it, and
        // a throw skips setTransactionSuccessful so the delete is rolled back.
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertMessageFlags(final MessageFlagInfoDto[] flags,
      Continuation<? super Unit> continuation) {
    return androidx.room.CoroutinesRoom.execute(
        database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // All flags in the array are written in one transaction; a clash with an existing row
          // replaces it, and a throw on any row leaves none stored.
          insertAdapter.insert(flags);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object updateMessageFlags(final MessageFlagInfoDto[] messageFlags,
      Continuation<? super Unit> continuation) {
    return androidx.room.CoroutinesRoom.execute(
        database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // Runs the update once per entity inside the single transaction; the affected-row count
          // it returns is dropped, so callers cannot tell how many rows matched.
          updateAdapter.handleMultiple(messageFlags);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Always runs, committing when setTransactionSuccessful was reached and rolling back
          // every update of the batch otherwise.
          database.endTransaction();
        }
      }
    }, continuation);
  }
}

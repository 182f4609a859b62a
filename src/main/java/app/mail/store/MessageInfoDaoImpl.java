/*
 * Persists and observes MessageInfo rows on a Room database. Each row describes one message by
 * account, folder and uid, along with identifiers, two dates, a subject and threading fields. The
 * constructor builds an insert adapter and an update adapter that both bind the same eleven
 * columns in one fixed order, and the update adapter also reuses account, folder and uid as its
 * WHERE key. Each write runs through CoroutinesRoom.execute in its own transaction, so a batch
 * commits or rolls back as a whole. The two observe methods bind their arguments once and return
 * Flows that query again whenever MessageInfo changes.
 */
package app.mail.store;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;

import androidx.room.util.DBUtil;

import app.mail.dto.MessageInfoDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public final class MessageInfoDaoImpl implements MessageInfoDao {
  /**
   * Both adapters and every query method use this database. The Flows also depend on its change
   * tracking to know when to emit again.
   */
  private final RoomDatabase database;

  /**
   * Uses OR IGNORE, so an entity whose row would break a constraint is skipped silently while the
   * rest of the array is inserted.
   */
  private final EntityInsertionAdapter<MessageInfoDto> insertionAdapter;

  /**
   * Used by update. Its OR IGNORE clause means that a row whose new values would break a
   * constraint keeps its old values instead of making the call fail.
   */
  private final EntityDeletionOrUpdateAdapter<MessageInfoDto> updateAdapter;

  public MessageInfoDaoImpl(@androidx.annotation.NonNull final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<MessageInfoDto>(database) {
      @Override
      @androidx.annotation.NonNull
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `MessageInfo` (`accountId`,`folderId`,`uid`,`parentUid`,`mid`,`messageId`,`receivedDate`,`sentDate`,`subject`,`inReplyTo`,`reference`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@androidx.annotation.NonNull final SupportSQLiteStatement statement,
          @androidx.annotation.NonNull final MessageInfoDto entity) {
        // Positions 1 to 11 follow createQuery's column list. Each nullable String field binds
        // NULL when it is null, and the date fields bind NULL or their unboxed long value.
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
        if (entity.getParentUid() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getParentUid());
        }
        if (entity.getMid() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getMid());
        }
        if (entity.getMessageId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getMessageId());
        }
        // receivedDate and sentDate are nullable Long values stored as integers. The null check
        // stores NULL in the column rather than unboxing a null value.
        if (entity.getReceivedDate() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getReceivedDate());
        }
        if (entity.getSentDate() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getSentDate());
        }
        if (entity.getSubject() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getSubject());
        }
        if (entity.getInReplyTo() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getInReplyTo());
        }
        if (entity.getReference() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getReference());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<MessageInfoDto>(database) {
      @Override
      @androidx.annotation.NonNull
      protected String createQuery() {
        // SET writes every column, key columns included, from the entity. WHERE finds the row by
        // the same entity's accountId, folderId and uid, so the key columns are written back with
        // the values they already hold.
        return "UPDATE OR IGNORE `MessageInfo` SET `accountId` = ?,`folderId` = ?,`uid` = ?,`parentUid` = ?,`mid` = ?,`messageId` = ?,`receivedDate` = ?,`sentDate` = ?,`subject` = ?,`inReplyTo` = ?,`reference` = ? WHERE `accountId` = ? AND `folderId` = ? AND `uid` = ?";
      }

      @Override
      protected void bind(@androidx.annotation.NonNull final SupportSQLiteStatement statement,
          @androidx.annotation.NonNull final MessageInfoDto entity) {
        // Positions 1 to 11 bind exactly as in the insert adapter, one placeholder per SET column
        // in the same order.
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
        if (entity.getParentUid() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getParentUid());
        }
        if (entity.getMid() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getMid());
        }
        if (entity.getMessageId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getMessageId());
        }
        if (entity.getReceivedDate() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getReceivedDate());
        }
        if (entity.getSentDate() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getSentDate());
        }
        if (entity.getSubject() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getSubject());
        }
        if (entity.getInReplyTo() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getInReplyTo());
        }
        if (entity.getReference() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getReference());
        }
        // Positions 12 to 14 repeat accountId, folderId and uid for the WHERE clause. For example,
        // an entity with accountId 5, folderId "INBOX" and uid "42" updates only the row where
        // accountId = 5 AND folderId = 'INBOX' AND uid = '42'.
        statement.bindLong(12, entity.getAccountId());
        if (entity.getFolderId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getFolderId());
        }
        // A null folderId or uid binds NULL in the WHERE clause. Because = NULL is never true,
        // such an entity updates no row.
        if (entity.getUid() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getUid());
        }
      }
    };
  }

  @androidx.annotation.NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed: every column maps to a long, a Long or a String.
    return Collections.emptyList();
  }

  @Override
  public Object insert(final MessageInfoDto[] messageInfos,
      final Continuation<? super Unit> continuation) {
    // The true flag makes Room run the callable in a transaction context and suspend the caller
    // until it finishes. The begin and end pair makes the whole array one atomic insert.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          insertionAdapter.insert(messageInfos);
          // Success is marked only after every entity has been handled. An exception skips this
          // line, and endTransaction then rolls back the whole array.
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final MessageInfoDto[] messageInfos,
      final Continuation<? super Unit> continuation) {
    // handleMultiple runs the UPDATE once for each entity and returns the total number of rows
    // changed. That count is dropped, so entities with no matching row pass without any sign.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // An empty array runs no UPDATE and the transaction commits with no change.
          updateAdapter.handleMultiple(messageInfos);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteByUids(final long accountId, final String[] uids,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The SQL is built on each call because the IN list needs one placeholder per uid. For
        // uids {"7","9"} it reads WHERE accountId = ? AND uid IN (?,?), with accountId bound at 1,
        // "7" at 2 and "9" at 3.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("\n");
        _stringBuilder.append("                DELETE");
        _stringBuilder.append("\n");
        _stringBuilder.append("                FROM MessageInfo");
        _stringBuilder.append("\n");
        _stringBuilder.append("                WHERE accountId = ");
        _stringBuilder.append("?");
        _stringBuilder.append("\n");
        _stringBuilder.append("                AND uid IN (");
        final int _inputSize = uids.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("            ");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, accountId);
        _argIndex = 2;
        // Each uid takes the next position after accountId. A null entry binds NULL, which no IN
        // comparison matches, so that entry deletes nothing.
        for (String _item : uids) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
          _argIndex++;
        }
        // The compiled delete runs in its own transaction, which commits only if
        // executeUpdateDelete returns normally.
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
  public Object deleteByAccountIds(final long[] accountId,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The IN list gets one placeholder per account id. For {3, 7} it reads WHERE accountId IN
        // (?,?), with 3 bound at 1 and 7 at 2. The extra newline only adds whitespace.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("\n");
        _stringBuilder.append("                DELETE");
        _stringBuilder.append("\n");
        _stringBuilder.append("                FROM MessageInfo");
        _stringBuilder.append("\n");
        _stringBuilder.append("                WHERE accountId IN (");
        final int _inputSize = accountId.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("\n");
        _stringBuilder.append("            ");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        int _argIndex = 1;
        // Binding starts at position 1 because no other placeholder comes before the list. The
        // values are primitive longs, so no null branch is needed.
        for (long _item : accountId) {
          _stmt.bindLong(_argIndex, _item);
          _argIndex++;
        }
        database.beginTransaction();
        try {
          // All listed accounts lose their MessageInfo rows in one statement and one transaction.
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
  public Flow<List<MessageInfoDto>> observeByUids(final long accountId, final String... uids) {
    // The query is built and bound once, when the Flow is created, so the account id and uid list
    // are fixed for as long as the Flow lives.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("                SELECT *");
    _stringBuilder.append("\n");
    _stringBuilder.append("                FROM MessageInfo");
    _stringBuilder.append("\n");
    _stringBuilder.append("                WHERE accountId = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("                AND uid IN (");
    final int _inputSize = uids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("            ");
    final String _sql = _stringBuilder.toString();
    // One slot for accountId plus one per uid. Two uids give three arguments, matching the
    // placeholders built above.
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
    // The false flag reads outside a transaction. Naming MessageInfo makes Room run the callable
    // again and emit a new list each time that table changes.
    return CoroutinesRoom.createFlow(database, false, new String[] {"MessageInfo"}, new Callable<List<MessageInfoDto>>() {
      @Override
      public List<MessageInfoDto> call() throws Exception {
        // Each emission opens its own cursor over the shared bound query and closes it in finally,
        // even when mapping a row throws.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // All eleven columns are found by name because SELECT * takes its order from the table.
          // A missing column throws instead of reading the wrong field.
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfParentUid = CursorUtil.getColumnIndexOrThrow(_cursor, "parentUid");
          final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
          final int _cursorIndexOfReceivedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedDate");
          final int _cursorIndexOfSentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sentDate");
          final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
          final int _cursorIndexOfInReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "inReplyTo");
          final int _cursorIndexOfReference = CursorUtil.getColumnIndexOrThrow(_cursor, "reference");
          // The list is sized to the row count up front, so filling it never needs to grow the
          // list.
          final List<MessageInfoDto> _result = new ArrayList<MessageInfoDto>(_cursor.getCount());
          while (_cursor.moveToNext()) {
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
            final String _tmpParentUid;
            if (_cursor.isNull(_cursorIndexOfParentUid)) {
              _tmpParentUid = null;
            } else {
              _tmpParentUid = _cursor.getString(_cursorIndexOfParentUid);
            }
            final String _tmpMid;
            if (_cursor.isNull(_cursorIndexOfMid)) {
              _tmpMid = null;
            } else {
              _tmpMid = _cursor.getString(_cursorIndexOfMid);
            }
            final String _tmpMessageId;
            if (_cursor.isNull(_cursorIndexOfMessageId)) {
              _tmpMessageId = null;
            } else {
              _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
            }
            // The isNull check is what lets a missing date reach the DTO as null, since getLong on
            // its own returns a primitive long that cannot be null.
            final Long _tmpReceivedDate;
            if (_cursor.isNull(_cursorIndexOfReceivedDate)) {
              _tmpReceivedDate = null;
            } else {
              _tmpReceivedDate = _cursor.getLong(_cursorIndexOfReceivedDate);
            }
            final Long _tmpSentDate;
            if (_cursor.isNull(_cursorIndexOfSentDate)) {
              _tmpSentDate = null;
            } else {
              _tmpSentDate = _cursor.getLong(_cursorIndexOfSentDate);
            }
            final String _tmpSubject;
            if (_cursor.isNull(_cursorIndexOfSubject)) {
              _tmpSubject = null;
            } else {
              _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            }
            final String _tmpInReplyTo;
            if (_cursor.isNull(_cursorIndexOfInReplyTo)) {
              _tmpInReplyTo = null;
            } else {
              _tmpInReplyTo = _cursor.getString(_cursorIndexOfInReplyTo);
            }
            final String _tmpReference;
            if (_cursor.isNull(_cursorIndexOfReference)) {
              _tmpReference = null;
            } else {
              _tmpReference = _cursor.getString(_cursorIndexOfReference);
            }
            // The arguments follow the table's column order, the same order the adapters bind in.
            _result.add(new MessageInfoDto(_tmpAccountId, _tmpFolderId, _tmpUid, _tmpParentUid, _tmpMid, _tmpMessageId, _tmpReceivedDate, _tmpSentDate, _tmpSubject, _tmpInReplyTo, _tmpReference));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is returned to RoomSQLiteQuery only when the Callable is finalized.
        // Every earlier run reuses the same bound instance.
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<MessageInfoDto>> observeByFolderAndUids(final long accountId,
      final String folderId, final String... uids) {
    // Like observeByUids, but with an extra folder filter. For accountId 5, folderId "INBOX" and
    // uids {"1","2"}, the SQL reads WHERE accountId = ? AND folderId = ? AND uid IN (?,?).
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("                SELECT *");
    _stringBuilder.append("\n");
    _stringBuilder.append("                FROM MessageInfo");
    _stringBuilder.append("\n");
    _stringBuilder.append("                WHERE accountId = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("                AND folderId = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("                AND uid IN (");
    final int _inputSize = uids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("            ");
    final String _sql = _stringBuilder.toString();
    // One slot each for accountId and folderId, plus one per uid. The example above needs four
    // arguments.
    final int _argCount = 1 + 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    _argIndex = 2;
    // A null folderId binds NULL. Since folderId = NULL is never true, the Flow then emits only
    // empty lists.
    if (folderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderId);
    }
    _argIndex = 3;
    // The uids start at position 3, after accountId and folderId. In the example, "1" goes to 3
    // and "2" to 4.
    for (String _item : uids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Any change to MessageInfo triggers a new read, even one outside the chosen folder or uids.
    return CoroutinesRoom.createFlow(database, false, new String[] {"MessageInfo"}, new Callable<List<MessageInfoDto>>() {
      @Override
      public List<MessageInfoDto> call() throws Exception {
        // A new cursor is opened per emission and closed in finally.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // The columns are looked up by name, as in observeByUids, so the row mapping does not
          // depend on the column order of SELECT *.
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfParentUid = CursorUtil.getColumnIndexOrThrow(_cursor, "parentUid");
          final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
          final int _cursorIndexOfReceivedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "receivedDate");
          final int _cursorIndexOfSentDate = CursorUtil.getColumnIndexOrThrow(_cursor, "sentDate");
          final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
          final int _cursorIndexOfInReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "inReplyTo");
          final int _cursorIndexOfReference = CursorUtil.getColumnIndexOrThrow(_cursor, "reference");
          final List<MessageInfoDto> _result = new ArrayList<MessageInfoDto>(_cursor.getCount());
          while (_cursor.moveToNext()) {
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
            final String _tmpParentUid;
            if (_cursor.isNull(_cursorIndexOfParentUid)) {
              _tmpParentUid = null;
            } else {
              _tmpParentUid = _cursor.getString(_cursorIndexOfParentUid);
            }
            final String _tmpMid;
            if (_cursor.isNull(_cursorIndexOfMid)) {
              _tmpMid = null;
            } else {
              _tmpMid = _cursor.getString(_cursorIndexOfMid);
            }
            final String _tmpMessageId;
            if (_cursor.isNull(_cursorIndexOfMessageId)) {
              _tmpMessageId = null;
            } else {
              _tmpMessageId = _cursor.getString(_cursorIndexOfMessageId);
            }
            // The nullable dates keep SQL NULL as a null Long rather than a primitive value.
            final Long _tmpReceivedDate;
            if (_cursor.isNull(_cursorIndexOfReceivedDate)) {
              _tmpReceivedDate = null;
            } else {
              _tmpReceivedDate = _cursor.getLong(_cursorIndexOfReceivedDate);
            }
            final Long _tmpSentDate;
            if (_cursor.isNull(_cursorIndexOfSentDate)) {
              _tmpSentDate = null;
            } else {
              _tmpSentDate = _cursor.getLong(_cursorIndexOfSentDate);
            }
            final String _tmpSubject;
            if (_cursor.isNull(_cursorIndexOfSubject)) {
              _tmpSubject = null;
            } else {
              _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            }
            final String _tmpInReplyTo;
            if (_cursor.isNull(_cursorIndexOfInReplyTo)) {
              _tmpInReplyTo = null;
            } else {
              _tmpInReplyTo = _cursor.getString(_cursorIndexOfInReplyTo);
            }
            final String _tmpReference;
            if (_cursor.isNull(_cursorIndexOfReference)) {
              _tmpReference = null;
            } else {
              _tmpReference = _cursor.getString(_cursorIndexOfReference);
            }
            // Each cursor row becomes one DTO whose arguments follow the table's column order.
            _result.add(new MessageInfoDto(_tmpAccountId, _tmpFolderId, _tmpUid, _tmpParentUid, _tmpMid, _tmpMessageId, _tmpReceivedDate, _tmpSentDate, _tmpSubject, _tmpInReplyTo, _tmpReference));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The bound query goes back to the pool only when the Callable is finalized.
        _statement.release();
      }
    });
  }
}

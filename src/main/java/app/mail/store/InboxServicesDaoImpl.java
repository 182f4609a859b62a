/*
 * Stores name/value entries for an account, folder, uid and name in the InboxServices table
 * through Room. The constructor prepares reusable statements for insert, key-matched delete,
 * key-matched update and delete-all. Each write method wraps its work in a Callable for
 * CoroutinesRoom.execute and runs it inside its own begin, mark-successful and end transaction.
 * The bulk deletes and the observer build their SQL on each call, with one placeholder per list
 * element. The observer binds its query once and returns a Flow that Room re-runs whenever
 * InboxServices changes.
 */
package app.mail.store;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.CoroutinesRoom;

import app.mail.dto.InboxServicesDto;

import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import androidx.room.util.CursorUtil;
import androidx.room.util.StringUtil;

@SuppressWarnings({"unchecked", "deprecation"})
public final class InboxServicesDaoImpl implements InboxServiceDao {
  // One database handle used by every adapter, shared statement and transaction below.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<InboxServicesDto> __insertionAdapterOfInboxServicesDto;

  private final EntityDeletionOrUpdateAdapter<InboxServicesDto> __deletionAdapterOfInboxServicesDto;

  private final EntityDeletionOrUpdateAdapter<InboxServicesDto> __updateAdapterOfInboxServicesDto;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public InboxServicesDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfInboxServicesDto = new EntityInsertionAdapter<InboxServicesDto>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE means that when a new row conflicts with a table key, the existing row is
        // removed and the new one written. Inserting the same entry again therefore overwrites its
        // value.
        return "INSERT OR REPLACE INTO `InboxServices` (`accountId`,`folderId`,`uid`,`name`,`value`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final InboxServicesDto entity) {
        statement.bindLong(1, entity.getAccountId());
        // Each nullable String is bound with bindNull when it is null, because Android's
        // bindString does not accept null.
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
        if (entity.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getName());
        }
        if (entity.getValue() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getValue());
        }
      }
    };
    this.__deletionAdapterOfInboxServicesDto = new EntityDeletionOrUpdateAdapter<InboxServicesDto>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `InboxServices` WHERE `accountId` = ? AND `folderId` = ? AND `uid` = ? AND `name` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final InboxServicesDto entity) {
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
        if (entity.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getName());
        }
      }
    };
    this.__updateAdapterOfInboxServicesDto = new EntityDeletionOrUpdateAdapter<InboxServicesDto>(__db) {
      @Override
      protected String createQuery() {
        // Positions 1–5 take the new values and 6–9 the key used to find the row. Both come from
        // the same entity, so in effect only value changes. For an entity (1, "INBOX", "u1", "n",
        // "v2"), the row keyed (1, "INBOX", "u1", "n") gets value "v2". A null key part binds
        // NULL, and "= NULL" matches no row, so such an entity updates nothing.
        return "UPDATE OR REPLACE `InboxServices` SET `accountId` = ?,`folderId` = ?,`uid` = ?,`name` = ?,`value` = ? WHERE `accountId` = ? AND `folderId` = ? AND `uid` = ? AND `name` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final InboxServicesDto entity) {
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
        if (entity.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getName());
        }
        if (entity.getValue() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getValue());
        }
        // The WHERE key starts at index 6, right after the five SET values, and repeats the first
        // four of them.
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
        if (entity.getName() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getName());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The text is fixed and takes no arguments, so one compiled statement can be shared across
        // deleteAll calls.
        final String _query = "DELETE FROM InboxServices";
        return _query;
      }
    };
  }

  @Override
  public Object deleteByAccountIds(final long[] accountIds, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("\n");
        _stringBuilder.append("            DELETE");
        _stringBuilder.append("\n");
        _stringBuilder.append("            FROM InboxServices");
        _stringBuilder.append("\n");
        _stringBuilder.append("            WHERE accountId IN (");
        final int _inputSize = accountIds.length;
        // One placeholder per account id. Two ids give "IN (?,?)", and an empty array leaves "IN
        // ()" with nothing bound.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("        ");
        final String _sql = _stringBuilder.toString();
        // The statement is compiled anew on each call because its placeholder count follows the
        // array length.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (long _item : accountIds) {
          _stmt.bindLong(_argIndex, _item);
          _argIndex++;
        }
        __db.beginTransaction();
        try {
          // The deleted-row count is discarded, and callers get only Unit.INSTANCE.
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
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // acquire hands out the shared compiled statement. The outer finally returns it even when
        // the transaction throws, so later deleteAll calls can reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
          // __db.setTransactionSuccessful() is reached only when the delete returns normally, while __db.endTransaction() runs on both
          // paths.
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object insertInboxServices(final InboxServicesDto[] inboxServices,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole array is written between one __db.beginTransaction() and __db.endTransaction() pair. If any entry
          // throws, __db.setTransactionSuccessful() is skipped for all of them.
          __insertionAdapterOfInboxServicesDto.insert(inboxServices);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteByUids(final List<String> uids, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("\n");
        _stringBuilder.append("                DELETE");
        _stringBuilder.append("\n");
        _stringBuilder.append("                FROM InboxServices");
        _stringBuilder.append("\n");
        _stringBuilder.append("                WHERE uid IN (");
        // The placeholder count follows the list size, built the same way as in
        // deleteByAccountIds.
        final int _inputSize = uids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("            ");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : uids) {
          // A null uid is bound as NULL. "uid IN (NULL)" is never true, so that entry deletes no
          // row, not even one whose uid is NULL.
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
  public Object updateInboxServices(final InboxServicesDto[] inboxServices,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handleMultiple runs the update once per entity and the summed row count is dropped. An
          // entity whose key matches no row changes nothing and raises no error.
          __updateAdapterOfInboxServicesDto.handleMultiple(inboxServices);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<InboxServicesDto>> observeByAccountFolderAndUids(final long accountId,
      final String folderId, final String... uid) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("                SELECT *");
    _stringBuilder.append("\n");
    _stringBuilder.append("                FROM InboxServices");
    _stringBuilder.append("\n");
    _stringBuilder.append("                WHERE accountId = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("                AND folderId = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("                AND uid IN (");
    final int _inputSize = uid.length;
    // An empty uid array produces "uid IN ()" and leaves only the two leading arguments.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("            ");
    final String _sql = _stringBuilder.toString();
    // Bound indices are 1 for accountId, 2 for folderId and 3 onward for the uids. With three uids
    // that is 2 + 3 = 5 placeholders, the count passed here.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2 + _inputSize);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    _argIndex = 2;
    // A null folderId binds NULL, and "folderId = NULL" is never true, so the Flow then emits only
    // empty lists.
    if (folderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderId);
    }
    _argIndex = 3;
    for (String _item : uid) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Only InboxServices is observed. Any write to it re-runs the bound statement and emits a new
    // list, even when the changed rows fall outside this filter.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"InboxServices"},
        new Callable<List<InboxServicesDto>>() {
          @Override
          public List<InboxServicesDto> call() throws Exception {
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
              final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
              final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
              final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
              final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
              final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
              final List<InboxServicesDto> _result = new ArrayList<InboxServicesDto>(_cursor.getCount());
              while (_cursor.moveToNext()) {
                final InboxServicesDto _item_1;
                final long _tmpAccountId;
                _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
                final String _tmpFolderId;
                // Each String column is checked with isNull first, so an SQL NULL becomes null in
                // the DTO. accountId is read with getLong and has no such check.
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
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                  _tmpName = null;
                } else {
                  _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final String _tmpValue;
                if (_cursor.isNull(_cursorIndexOfValue)) {
                  _tmpValue = null;
                } else {
                  _tmpValue = _cursor.getString(_cursorIndexOfValue);
                }
                _item_1 = new InboxServicesDto(_tmpAccountId,_tmpFolderId,_tmpUid,_tmpName,_tmpValue);
                _result.add(_item_1);
              }
              return _result;
            } finally {
              _cursor.close();
            }
          }

          @Override
          protected void finalize() {
            // The bound query is released only when this Callable is finalized, because the Flow
            // may re-run it until then.
            _statement.release();
          }
        });
  }

  // Returns no type converters, since every column here is a long or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

/*
 * Stores per-account collaboration settings in the CollaborationConfig table through Room, with
 * each row found by the pair of accountId and type. Each write hands its body to
 * CoroutinesRoom.execute with the transaction flag set and wraps the SQL in its own begin,
 * mark-successful and end sequence. Each read binds its query once and returns a flow that reruns
 * that query whenever the CollaborationConfig table changes, with readRow turning cursor rows into
 * CollaborationConfigDto objects. The database handle given to the constructor is shared by every
 * adapter and statement built here.
 */
package app.mail.store;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.mail.dto.CollaborationConfigDto;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CollaborationConfigDao_Impl implements CollaborationConfigDao {
  private final RoomDatabase __db;

  // Built once and reused for every insert; it binds the four columns of each entity in the order
  // they appear in the INSERT text.
  private final EntityInsertionAdapter<CollaborationConfigDto> __insertionAdapterOfCollaborationConfigDto;

  // The update binds accountId and type twice: once as new values in SET (positions 1 and 2) and
  // again in WHERE (positions 5 and 6). Those two fields therefore act as the key, and a row is
  // only changed when both match.
  private final EntityDeletionOrUpdateAdapter<CollaborationConfigDto> __updateAdapterOfCollaborationConfigDto;

  // A shared compiled DELETE that must be taken with acquire and handed back with release around
  // each use.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByAccountId;

  public CollaborationConfigDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCollaborationConfigDto = new EntityInsertionAdapter<CollaborationConfigDto>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `CollaborationConfig` (`accountId`,`type`,`status`,`updatedDate`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final CollaborationConfigDto entity) {
        statement.bindLong(1, entity.getAccountId());
        statement.bindLong(2, entity.getType());
        statement.bindLong(3, entity.getStatus());
        statement.bindLong(4, entity.getUpdatedDate());
      }
    };
    this.__updateAdapterOfCollaborationConfigDto = new EntityDeletionOrUpdateAdapter<CollaborationConfigDto>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `CollaborationConfig` SET `accountId` = ?,`type` = ?,`status` = ?,`updatedDate` = ? WHERE `accountId` = ? AND `type` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final CollaborationConfigDto entity) {
        statement.bindLong(1, entity.getAccountId());
        statement.bindLong(2, entity.getType());
        statement.bindLong(3, entity.getStatus());
        statement.bindLong(4, entity.getUpdatedDate());
        statement.bindLong(5, entity.getAccountId());
        statement.bindLong(6, entity.getType());
      }
    };
    this.__preparedStmtOfDeleteByAccountId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM CollaborationConfig WHERE accountId = ? ";
      }
    };
  }

  // No type converters are needed because every column is bound and read as a plain number.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insert(final CollaborationConfigDto[] collaborationConfigDtos,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // One transaction covers the whole array. setTransactionSuccessful is reached only if
        // every row inserts, and endTransaction in finally then commits or rolls back.
        __db.beginTransaction();
        try {
          // With OR ABORT, a key conflict throws before the transaction is marked successful, so
          // the whole batch from this call is rolled back.
          __insertionAdapterOfCollaborationConfigDto.insert(collaborationConfigDtos);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final CollaborationConfigDto[] collaborationConfigDtos,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          // handleMultiple runs the update once per entity. An entity whose accountId and type
          // match no row changes nothing and raises no error.
          __updateAdapterOfCollaborationConfigDto.handleMultiple(collaborationConfigDtos);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteByAccountId(final long accountId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // The statement is bound before the transaction starts. release sits in the outer finally
        // so the shared statement is returned even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAccountId.acquire();
        _stmt.bindLong(1, accountId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteByAccountId.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Flow<CollaborationConfigDto> observeByType(final long accountId, final int type) {
    // Binding follows the SQL text, not the method parameters: type goes to position 1 and
    // accountId to position 2. The query is bound once here and rerun on each table change.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM CollaborationConfig WHERE type = ? AND accountId = ? ORDER BY repeatCycle ASC, startDay ASC", 2);
    _statement.bindLong(1, type);
    _statement.bindLong(2, accountId);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"CollaborationConfig"}, new Callable<CollaborationConfigDto>() {
      @Override
      public CollaborationConfigDto call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final CollaborationConfigDto _result;
          // Only the first row is read; if no row matches, the flow emits null.
          if (_cursor.moveToFirst()) {
            _result = readRow(_cursor);
          } else {
            _result = null;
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

  @Override
  public Flow<List<CollaborationConfigDto>> observeByAccountId(final long accountId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM CollaborationConfig WHERE accountId = ? ORDER BY type ASC, repeatCycle ASC, startDay ASC", 1);
    _statement.bindLong(1, accountId);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"CollaborationConfig"}, new Callable<List<CollaborationConfigDto>>() {
      @Override
      public List<CollaborationConfigDto> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Presized from the cursor count; an account with no rows yields an empty list, not
          // null.
          final List<CollaborationConfigDto> _result = new ArrayList<CollaborationConfigDto>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(readRow(_cursor));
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

  // Columns are looked up by name because both queries select *.
  private static CollaborationConfigDto readRow(final Cursor _cursor) {
    final long _accountId = _cursor.getLong(_cursor.getColumnIndexOrThrow("accountId"));
    final int _type = _cursor.getInt(_cursor.getColumnIndexOrThrow("type"));
    final int _status = _cursor.getInt(_cursor.getColumnIndexOrThrow("status"));
    final long _updatedDate = _cursor.getLong(_cursor.getColumnIndexOrThrow("updatedDate"));
    return new CollaborationConfigDto(_accountId, _type, _status, _updatedDate);
  }
}

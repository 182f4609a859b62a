/*
 * Stores and reads rows of the AssortmentMessage table on a Room database, where each row ties an
 * account id and a uid to a category string. Each write method runs its SQL through
 * CoroutinesRoom.execute inside a transaction, so the caller suspends until the change commits or
 * rolls back. The read methods return Flows that run their query again whenever the
 * AssortmentMessage table changes. The fixed-shape statements are compiled once in the constructor
 * and reused. The IN-list statements are built on each call, because their placeholder count
 * follows the length of the array passed in.
 */
package app.mail.store;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabaseKt;

import androidx.room.util.DBUtil;

import app.mail.dto.AssortmentMessageDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public final class AssortmentMessageDaoImpl implements AssortmentMessageDao {
  /**
   * The adapters and statements below are all bound to this database, and every method in the
   * class runs its SQL against it.
   */
  private final RoomDatabase database;

  /**
   * Inserts with OR IGNORE, so a row that would break a constraint on AssortmentMessage is skipped
   * without an error while the other rows of the same array are still inserted.
   */
  private final EntityInsertionAdapter<AssortmentMessageDto> insertionAdapter;

  /**
   * A compiled DELETE keyed only by account id. It is acquired before binding and released after
   * running, so the compiled statement can be reused on later calls.
   */
  private final SharedSQLiteStatement deleteByAccountStatement;

  /**
   * The first placeholder is the new category and the last two select the row, which is why
   * updateMessage binds category before accountId and uid.
   */
  private final SharedSQLiteStatement updateCategoryStatement;

  private final SharedSQLiteStatement deleteByCategoryStatement;

  public AssortmentMessageDaoImpl(@androidx.annotation.NonNull final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<AssortmentMessageDto>(database) {
      @Override
      @androidx.annotation.NonNull
      protected String createQuery() {
        return "INSERT OR IGNORE INTO `AssortmentMessage` (`accountId`,`uid`,`category`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(@androidx.annotation.NonNull final SupportSQLiteStatement statement,
          @androidx.annotation.NonNull final AssortmentMessageDto entity) {
        // Binding positions follow the column list in createQuery: 1 is accountId, 2 is uid, 3 is
        // category. Null strings are bound as SQL NULL through bindNull rather than passed to
        // bindString.
        statement.bindLong(1, entity.getAccountId());
        if (entity.getUid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUid());
        }
        if (entity.getCategory() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getCategory());
        }
      }
    };
    this.deleteByAccountStatement = new SharedSQLiteStatement(database) {
      @Override
      @androidx.annotation.NonNull
      public String createQuery() {
        final String _query = "\n            DELETE\n            FROM AssortmentMessage\n            WHERE accountId = ?\n        ";
        return _query;
      }
    };
    this.updateCategoryStatement = new SharedSQLiteStatement(database) {
      @Override
      @androidx.annotation.NonNull
      public String createQuery() {
        final String _query = "\n                UPDATE AssortmentMessage\n                SET category = ?\n                WHERE accountId = ? AND uid = ?\n            ";
        return _query;
      }
    };
    this.deleteByCategoryStatement = new SharedSQLiteStatement(database) {
      @Override
      @androidx.annotation.NonNull
      public String createQuery() {
        final String _query = "\n            DELETE\n            FROM AssortmentMessage\n            WHERE accountId = ?\n            AND uid = ?\n            AND category = ?\n        ";
        return _query;
      }
    };
  }

  @androidx.annotation.NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed because every column is bound and read directly as a long or a
    // String.
    return Collections.emptyList();
  }

  // Runs the interface's default implementation inside a database transaction.
  @Override
  public Object update(final AssortmentMessageDto[] assortmentMessages,
      final Continuation<? super Unit> continuation) {
    // Any DAO calls that the default implementation makes through this instance join the same
    // transaction, so they all commit or roll back together.
    return RoomDatabaseKt.withTransaction(database, __cont -> AssortmentMessageDao.DefaultImpls.update(AssortmentMessageDaoImpl.this, assortmentMessages, __cont), continuation);
  }

  @Override
  public Object insert(final AssortmentMessageDto[] assortmentMessages,
      final Continuation<? super Unit> continuation) {
    // The true flag makes Room run the callable in a transaction context and suspend the caller
    // until it finishes. The explicit begin and end around the adapter call make the whole array
    // go in as one unit.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          insertionAdapter.insert(assortmentMessages);
          // Only marking success before endTransaction lets the transaction commit. If insert
          // throws, this line is skipped and endTransaction rolls back every row of the batch.
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteByAccountId(final long accountId, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is released in the outer finally even when the delete throws, so the
        // shared statement is always handed back for the next caller.
        final SupportSQLiteStatement _stmt = deleteByAccountStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, accountId);
        try {
          database.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            database.endTransaction();
          }
        } finally {
          deleteByAccountStatement.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object updateMessage(final long accountId, final String uid, final String category,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Binding order follows the SQL: category is placeholder 1, accountId is 2 and uid is 3. A
        // null uid binds NULL, and because uid = NULL is never true in SQL, no row is updated in
        // that case.
        final SupportSQLiteStatement _stmt = updateCategoryStatement.acquire();
        int _argIndex = 1;
        if (category == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, category);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, accountId);
        _argIndex = 3;
        if (uid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, uid);
        }
        try {
          database.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            database.endTransaction();
          }
        } finally {
          updateCategoryStatement.release(_stmt);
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
        // uids {"a","b"} it reads WHERE accountId = ? AND uid IN (?,?), with accountId bound at 1,
        // "a" at 2 and "b" at 3.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("\n");
        _stringBuilder.append("            DELETE");
        _stringBuilder.append("\n");
        _stringBuilder.append("            FROM AssortmentMessage");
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
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, accountId);
        _argIndex = 2;
        // Each uid takes the next position, starting at 2 after accountId. A null entry binds
        // NULL, which no IN comparison matches.
        for (String _item : uids) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
          _argIndex++;
        }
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
  public Flow<List<AssortmentMessageDto>> observeByUids(final long accountId,
      final String... uids) {
    // The query is built and bound once, when the Flow is created, so the account id and uid list
    // stay fixed for the whole life of the Flow. Later table changes run this same bound query
    // again.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("            SELECT *");
    _stringBuilder.append("\n");
    _stringBuilder.append("            FROM AssortmentMessage");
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
    // One slot for accountId plus one per uid, so three uids give four arguments, matching the
    // placeholders in _sql.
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
    // The false flag runs the read outside a transaction. The table-name array tells Room which
    // table changes should trigger a fresh read and a new emitted list.
    return CoroutinesRoom.createFlow(database, false, new String[] {"AssortmentMessage"}, new Callable<List<AssortmentMessageDto>>() {
      @Override
      public List<AssortmentMessageDto> call() throws Exception {
        // Each run opens a new cursor over the same bound query and closes it in finally, so
        // repeated emissions leave no cursor open.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Columns are found by name because SELECT * takes its order from the table. A missing
          // column throws instead of silently reading the wrong field.
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final List<AssortmentMessageDto> _result = new ArrayList<AssortmentMessageDto>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final long _tmpAccountId;
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
            final String _tmpUid;
            // SQL NULL in uid or category is carried into the DTO as a Java null.
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _tmpUid = null;
            } else {
              _tmpUid = _cursor.getString(_cursorIndexOfUid);
            }
            final String _tmpCategory;
            if (_cursor.isNull(_cursorIndexOfCategory)) {
              _tmpCategory = null;
            } else {
              _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            }
            _result.add(new AssortmentMessageDto(_tmpAccountId, _tmpUid, _tmpCategory));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // When the Callable is finalized, the pooled query is released back to RoomSQLiteQuery.
        // Until then, every run of the Flow reuses it.
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<AssortmentMessageDto>> observeByAccountId(final long accountId) {
    // The SQL has a single fixed placeholder, so no builder is needed. The Flow emits all rows of
    // one account and emits again on each AssortmentMessage change.
    final String _sql = "\n            SELECT *\n            FROM AssortmentMessage\n            WHERE accountId = ?\n        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    return CoroutinesRoom.createFlow(database, false, new String[] {"AssortmentMessage"}, new Callable<List<AssortmentMessageDto>>() {
      @Override
      public List<AssortmentMessageDto> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final List<AssortmentMessageDto> _result = new ArrayList<AssortmentMessageDto>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final long _tmpAccountId;
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
            final String _tmpUid;
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _tmpUid = null;
            } else {
              _tmpUid = _cursor.getString(_cursorIndexOfUid);
            }
            final String _tmpCategory;
            if (_cursor.isNull(_cursorIndexOfCategory)) {
              _tmpCategory = null;
            } else {
              _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            }
            // The constructor arguments follow the table's column order: accountId, uid, category.
            _result.add(new AssortmentMessageDto(_tmpAccountId, _tmpUid, _tmpCategory));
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
}

/*
 * Stores and watches per-folder, per-category message counts (total and unread) for mail accounts
 * in the AssortmentFolder table through the Room library. Writes go through
 * insertAssortmentFolders and deleteByAccountId, which run as suspend calls inside a database
 * transaction. observeByAccountAndFolder returns a Flow that re-runs its query whenever
 * AssortmentFolder changes. The insertion adapter and the shared delete statements are built once
 * in the constructor against the one database passed in, and are then reused across calls.
 */
package app.mail.store;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import app.mail.dto.AssortmentFolderDto;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class AssortmentFolderDao_Impl implements AssortmentFolderDao {
  private final RoomDatabase database;

  // Binds the five columns in the order of the INSERT column list; accountId is a primitive long
  // and always binds as a number, the other four may bind SQL NULL.
  private final EntityInsertionAdapter<AssortmentFolderDto> insertionAdapter;

  // One compiled DELETE kept for reuse: each call acquires it, binds the account id and must
  // release it afterwards so the next call can take the cached statement.
  private final SharedSQLiteStatement deleteByAccountAdapter;

  // Deletes the rows of one account in one folder; its placeholders are accountId first, then
  // folderId.
  private final SharedSQLiteStatement deleteByFolderAdapter;

  // Deletes the rows of one account, folder and category; placeholders are bound in that order.
  private final SharedSQLiteStatement deleteByCategoryAdapter;

  public AssortmentFolderDao_Impl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<AssortmentFolderDto>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `AssortmentFolder` (`accountId`,`folderId`,`category`,`total`,`unread`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement,
          AssortmentFolderDto entity) {
        statement.bindLong(1, entity.getAccountId());
        // A null folderId is stored as SQL NULL instead of failing the bind; category, total and
        // unread below follow the same rule.
        if (entity.getFolderId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFolderId());
        }
        if (entity.getCategory() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getCategory());
        }
        if (entity.getTotal() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getTotal());
        }
        if (entity.getUnread() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getUnread());
        }
      }
    };
    this.deleteByAccountAdapter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "\n" + "                DELETE\n" + "                FROM AssortmentFolder\n" + "                WHERE accountId = ?\n" + "            ";
        return _query;
      }
    };
    this.deleteByFolderAdapter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "\n" + "                DELETE\n" + "                FROM AssortmentFolder\n" + "                WHERE accountId = ? AND folderId = ?\n" + "            ";
        return _query;
      }
    };
    this.deleteByCategoryAdapter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "\n" + "                DELETE\n" + "                FROM AssortmentFolder\n" + "                WHERE accountId = ? AND folderId = ? AND category = ?\n" + "            ";
        return _query;
      }
    };
  }

  // Empty because every column maps directly to a long, String or Integer.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object deleteByAccountId(final long accountId, Continuation<? super Unit> continuation) {
    // Passing true runs the callable as a transaction on Room's executor, and the caller suspends
    // until it returns.
    return androidx.room.CoroutinesRoom.execute(
        database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is bound before the transaction begins, and the outer finally releases it
        // even when the delete throws, so the cached statement stays available.
        final SupportSQLiteStatement _stmt = deleteByAccountAdapter.acquire();
        _stmt.bindLong(1, accountId);
        try {
          database.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            // Reached only when the delete did not throw; otherwise endTransaction rolls the
            // delete back.
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            database.endTransaction();
          }
        } finally {
          deleteByAccountAdapter.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Flow<List<AssortmentFolderDto>> observeByAccountAndFolder(final long accountId,
      final String folderId) {
    final String _sql = "\n" + "                SELECT *\n" + "                FROM AssortmentFolder\n" + "                WHERE accountId = ? AND folderId = ?\n" + "            ";
    // Pooled query with two arguments; it is bound once here and reused by every re-run of the
    // flow, so later emissions always use these same arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    _argIndex = 2;
    // A null folderId binds NULL, and since `folderId = NULL` is never true in SQL, the flow then
    // emits only empty lists.
    if (folderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderId);
    }
    // The flow watches AssortmentFolder and re-runs the callable after each change Room records to
    // that table, emitting a fresh list each time.
    return androidx.room.CoroutinesRoom.createFlow(database, false,
        new String[] {"AssortmentFolder"}, new Callable<List<AssortmentFolderDto>>() {
      @Override
      public List<AssortmentFolderDto> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column indexes are looked up once per query run rather than once per row; a missing
          // column throws before any row is read.
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
          final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "unread");
          final List<AssortmentFolderDto> _result = new ArrayList<AssortmentFolderDto>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AssortmentFolderDto _item;
            final long _tmpAccountId;
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
            final String _tmpFolderId;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _tmpFolderId = null;
            } else {
              _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
            }
            final String _tmpCategory;
            if (_cursor.isNull(_cursorIndexOfCategory)) {
              _tmpCategory = null;
            } else {
              _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            }
            // total and unread stay null for a NULL column instead of becoming 0, so callers can
            // tell "no count" from a zero count.
            final Integer _tmpTotal;
            if (_cursor.isNull(_cursorIndexOfTotal)) {
              _tmpTotal = null;
            } else {
              _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
            }
            final Integer _tmpUnread;
            if (_cursor.isNull(_cursorIndexOfUnread)) {
              _tmpUnread = null;
            } else {
              _tmpUnread = _cursor.getInt(_cursorIndexOfUnread);
            }
            _item = new AssortmentFolderDto(_tmpAccountId, _tmpFolderId, _tmpCategory, _tmpTotal, _tmpUnread);
            _result.add(_item);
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

  @Override
  public Object insertAssortmentFolders(final AssortmentFolderDto[] assortmentFolders,
      Continuation<? super Unit> continuation) {
    return androidx.room.CoroutinesRoom.execute(
        database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The whole array is written in one transaction: if any row throws,
        // setTransactionSuccessful is skipped and none of the rows are kept.
        database.beginTransaction();
        try {
          insertionAdapter.insert(assortmentFolders);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }
}

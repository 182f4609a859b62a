/*
 * Stores mail folders in the Folder table of a Room database and reads them back as FolderDto
 * objects. Writes (insert, update and three kinds of delete) are suspend functions run through
 * CoroutinesRoom.execute. Each one wraps its statement in a begin, mark-successful, end
 * transaction, so a thrown exception rolls the change back. Reads return Kotlin Flows built with
 * CoroutinesRoom.createFlow, which run their query again whenever the Folder table changes and map
 * each cursor row, column by column, into a FolderDto. The two entity adapters and the single-row
 * delete statement are built once in the constructor and shared by every call. The array-based
 * delete and lookup build their SQL on each call, because the number of placeholders depends on
 * the array length.
 */
package app.mail.store;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.mail.dto.FolderDto;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements FolderDao against one RoomDatabase. All ten Folder columns are written and read in
 * the fixed order accountId, folderId, oldFolderId, name, rawName, unread, total, isSystem, type,
 * uidNext. Every bind index and cursor read below depends on that order, so adding or reordering a
 * column means changing every insert, update and read path together.
 */
public final class FolderDaoImpl implements FolderDao {
  /**
   * Every statement, transaction and flow in this class runs against this database. Its table
   * invalidation tracking is also what makes the observe flows emit again after a write.
   */
  private final RoomDatabase database;

  /**
   * Upsert path used only by insert. The adapter compiles its SQL from createQuery when it needs
   * the statement, so no SQL is compiled when this object is constructed.
   */
  private final EntityInsertionAdapter<FolderDto> insertionAdapter;

  /**
   * Update path used only by update. It binds the ten column values and then the two key values
   * for the WHERE clause, twelve placeholders in total.
   */
  private final EntityDeletionOrUpdateAdapter<FolderDto> updateAdapter;

  /**
   * Fixed single-row delete used only by deleteByFolderId. Each use must acquire the statement,
   * bind both arguments and release it afterwards so the next call can reuse it.
   */
  private final SharedSQLiteStatement deleteStatement;

  /**
   * Only creates the three statement holders around the given database. Each of them supplies its
   * SQL text through createQuery.
   */
  public FolderDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<FolderDto>(database) {
      @Override
      protected String createQuery() {
        // OR REPLACE means a row that breaks a unique or primary key constraint is deleted and
        // this row is written in its place. Inserting a folder that already exists therefore
        // overwrites every column instead of failing.
        return "INSERT OR REPLACE INTO `Folder` (`accountId`,`folderId`,`oldFolderId`,`name`,`rawName`,`unread`,`total`,`isSystem`,`type`,`uidNext`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholders are 1-based and follow the column list in createQuery exactly. Each nullable
      // string is checked first and bound as SQL NULL, because bindString is never handed null
      // here.
      @Override
      protected void bind(SupportSQLiteStatement statement, FolderDto entity) {
        statement.bindLong(1, entity.getAccountId());
        if (entity.getFolderId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFolderId());
        }
        if (entity.getOldFolderId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getOldFolderId());
        }
        if (entity.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getName());
        }
        if (entity.getRawName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getRawName());
        }
        statement.bindLong(6, entity.getUnread());
        statement.bindLong(7, entity.getTotal());
        final int _tmp;
        // SQLite has no boolean type, so isSystem is stored as 1 for true and 0 for false. The
        // readers below turn any nonzero value back into true.
        _tmp = entity.isSystem() ? 1 : 0;
        statement.bindLong(8, _tmp);
        if (entity.getType() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getType());
        }
        // uidNext is a boxed Long, so a missing value stays NULL in the column instead of being
        // stored as 0.
        if (entity.getUidNext() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getUidNext());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<FolderDto>(database) {
      @Override
      protected String createQuery() {
        // UPDATE OR ABORT rewrites all ten columns of the row whose accountId and folderId match,
        // including those two columns themselves. If a constraint is broken, the statement aborts
        // and the exception reaches the caller through the surrounding transaction.
        return "UPDATE OR ABORT `Folder` SET `accountId` = ?,`folderId` = ?,`oldFolderId` = ?,`name` = ?,`rawName` = ?,`unread` = ?,`total` = ?,`isSystem` = ?,`type` = ?,`uidNext` = ? WHERE `accountId` = ? AND `folderId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, FolderDto entity) {
        // Positions 1 to 10 repeat the insert binding. Positions 11 and 12 fill the WHERE clause
        // from the same entity, so the row is located by the DTO's current accountId and folderId.
        statement.bindLong(1, entity.getAccountId());
        if (entity.getFolderId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFolderId());
        }
        if (entity.getOldFolderId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getOldFolderId());
        }
        if (entity.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getName());
        }
        if (entity.getRawName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getRawName());
        }
        statement.bindLong(6, entity.getUnread());
        statement.bindLong(7, entity.getTotal());
        final int _tmp;
        _tmp = entity.isSystem() ? 1 : 0;
        statement.bindLong(8, _tmp);
        if (entity.getType() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getType());
        }
        if (entity.getUidNext() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getUidNext());
        }
        statement.bindLong(11, entity.getAccountId());
        // Because the WHERE values come from the same object as the SET values, a changed folderId
        // finds no existing row to rewrite. A null folderId binds NULL, and folderId = NULL is
        // never true in SQL, so such an update changes nothing.
        if (entity.getFolderId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getFolderId());
        }
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Same key pair as the update's WHERE clause. deleteByFolderId fills the two placeholders
        // on each call.
        final String _query = "DELETE FROM Folder WHERE accountId = ? AND folderId = ?";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list: no type converters are needed, because every column is bound and read
   * with the built-in long, int and string accessors, and isSystem is converted inline.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insert(final FolderDto folder, final Continuation<? super Unit> $completion) {
    // The true flag has Room run the callable in its transaction context. The returned Object
    // follows the Kotlin suspend convention: it is either the result or a marker meaning the call
    // suspended and $completion will be resumed later.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // setTransactionSuccessful marks the write for commit. If insert throws first,
        // endTransaction in the finally block runs without that mark and the change is rolled
        // back.
        database.beginTransaction();
        try {
          insertionAdapter.insert(folder);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteByFolderIds(final long accountId, final String[] folderIds,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The IN list needs one placeholder per id, so this SQL is built fresh on every call. For
        // example, folderIds {"a","b","c"} gives DELETE FROM Folder WHERE accountId = ? AND
        // folderId IN (?,?,?).
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM Folder WHERE accountId = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND folderId IN (");
        final int _inputSize = folderIds.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled on each call from the assembled text, because the text changes with the array
        // length.
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        // accountId always takes index 1, so the folder ids start at index 2. With three ids they
        // fill indexes 2, 3 and 4, which matches the placeholders appended above.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, accountId);
        _argIndex = 2;
        for (String _item : folderIds) {
          // A null entry binds NULL. Since a null folderId never equals anything in an IN
          // comparison, that entry removes no row.
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
          _argIndex++;
        }
        // Binding is done before the transaction starts and only the execution runs inside it. The
        // deletion commits only once setTransactionSuccessful is reached.
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteByAccountIds(final long[] accountIds,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Removes every folder of every listed account in one statement. For example, accountIds
        // {7, 9} gives DELETE FROM Folder WHERE accountId IN (?,?), with 7 and 9 bound at indexes
        // 1 and 2.
        _stringBuilder.append("DELETE FROM Folder WHERE accountId IN (");
        final int _inputSize = accountIds.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        // This query has no separate accountId argument ahead of the list, so binding starts at
        // index 1, unlike deleteByFolderIds.
        int _argIndex = 1;
        for (long _item : accountIds) {
          _stmt.bindLong(_argIndex, _item);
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
    }, $completion);
  }

  @Override
  public Object deleteByFolderId(final long accountId, final String folderId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Takes the shared statement. The outer finally hands it back, so it is released whether
        // the delete succeeds or throws.
        final SupportSQLiteStatement _stmt = deleteStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, accountId);
        _argIndex = 2;
        // A null folderId is bound as NULL. folderId = NULL matches no row, so the call then
        // deletes nothing and still completes normally.
        if (folderId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, folderId);
        }
        try {
          // Nested try blocks: the inner finally ends the transaction, then the outer finally
          // releases the statement. The statement therefore goes back to the shared holder only
          // after its transaction is closed.
          database.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            database.endTransaction();
          }
        } finally {
          deleteStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Flow<FolderDto> observeByFolderId(final long accountId, final String folderId) {
    // Arguments are bound once here, outside the callable, so each time the flow runs the query
    // again it looks up the same account and folder.
    final String _sql = "SELECT * FROM Folder WHERE accountId = ? AND folderId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    _argIndex = 2;
    if (folderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderId);
    }
    // false means the query runs without a transaction. The table list names Folder as the only
    // table whose changes trigger a new query and emission, so a write to any Folder row,
    // including rows of other accounts, runs this lookup again.
    return CoroutinesRoom.createFlow(database, false, new String[] {"Folder"}, new Callable<FolderDto>() {
      @Override
      public FolderDto call() throws Exception {
        // The last two arguments ask for no cursor copy and no cancellation signal. The cursor is
        // read directly and closed in the finally block, even when mapping throws.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column positions are looked up by name once per query run instead of being assumed
          // from SELECT *. A missing column throws rather than reading the wrong field.
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfOldFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "oldFolderId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfRawName = CursorUtil.getColumnIndexOrThrow(_cursor, "rawName");
          final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "unread");
          final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
          final int _cursorIndexOfIsSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "isSystem");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfUidNext = CursorUtil.getColumnIndexOrThrow(_cursor, "uidNext");
          final FolderDto _result;
          // Only the first row is mapped and any further matching rows are ignored. An empty
          // result makes the flow emit null instead of a FolderDto.
          if (_cursor.moveToFirst()) {
            final long _tmpAccountId;
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
            final String _tmpFolderId;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _tmpFolderId = null;
            } else {
              _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
            }
            final String _tmpOldFolderId;
            if (_cursor.isNull(_cursorIndexOfOldFolderId)) {
              _tmpOldFolderId = null;
            } else {
              _tmpOldFolderId = _cursor.getString(_cursorIndexOfOldFolderId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpRawName;
            if (_cursor.isNull(_cursorIndexOfRawName)) {
              _tmpRawName = null;
            } else {
              _tmpRawName = _cursor.getString(_cursorIndexOfRawName);
            }
            final int _tmpUnread;
            _tmpUnread = _cursor.getInt(_cursorIndexOfUnread);
            final int _tmpTotal;
            _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
            final boolean _tmpIsSystem;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSystem);
            // Any nonzero value reads as true, matching the 1 or 0 written by the adapters.
            _tmpIsSystem = _tmp != 0;
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final Long _tmpUidNext;
            // getLong returns a primitive, so this isNull check is what keeps a NULL uidNext from
            // turning into 0.
            if (_cursor.isNull(_cursorIndexOfUidNext)) {
              _tmpUidNext = null;
            } else {
              _tmpUidNext = _cursor.getLong(_cursorIndexOfUidNext);
            }
            _result = new FolderDto(_tmpAccountId,_tmpFolderId,_tmpOldFolderId,_tmpName,_tmpRawName,_tmpUnread,_tmpTotal,_tmpIsSystem,_tmpType,_tmpUidNext);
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
  public Flow<FolderDto> observeByOldFolderId(final long accountId, final String oldFolderId) {
    // Differs from observeByFolderId only in the filtered column. The binding, the first-row-only
    // mapping and the null result for no match are the same.
    final String _sql = "SELECT * FROM Folder WHERE accountId = ? AND oldFolderId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    _argIndex = 2;
    if (oldFolderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, oldFolderId);
    }
    return CoroutinesRoom.createFlow(database, false, new String[] {"Folder"}, new Callable<FolderDto>() {
      @Override
      public FolderDto call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfOldFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "oldFolderId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfRawName = CursorUtil.getColumnIndexOrThrow(_cursor, "rawName");
          final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "unread");
          final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
          final int _cursorIndexOfIsSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "isSystem");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfUidNext = CursorUtil.getColumnIndexOrThrow(_cursor, "uidNext");
          final FolderDto _result;
          // A second row with the same accountId and oldFolderId would be dropped here, and no
          // match emits null.
          if (_cursor.moveToFirst()) {
            final long _tmpAccountId;
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
            final String _tmpFolderId;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _tmpFolderId = null;
            } else {
              _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
            }
            final String _tmpOldFolderId;
            if (_cursor.isNull(_cursorIndexOfOldFolderId)) {
              _tmpOldFolderId = null;
            } else {
              _tmpOldFolderId = _cursor.getString(_cursorIndexOfOldFolderId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpRawName;
            if (_cursor.isNull(_cursorIndexOfRawName)) {
              _tmpRawName = null;
            } else {
              _tmpRawName = _cursor.getString(_cursorIndexOfRawName);
            }
            final int _tmpUnread;
            _tmpUnread = _cursor.getInt(_cursorIndexOfUnread);
            final int _tmpTotal;
            _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
            final boolean _tmpIsSystem;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSystem);
            // Same nonzero-means-true rule as the other readers.
            _tmpIsSystem = _tmp != 0;
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final Long _tmpUidNext;
            if (_cursor.isNull(_cursorIndexOfUidNext)) {
              _tmpUidNext = null;
            } else {
              _tmpUidNext = _cursor.getLong(_cursorIndexOfUidNext);
            }
            _result = new FolderDto(_tmpAccountId,_tmpFolderId,_tmpOldFolderId,_tmpName,_tmpRawName,_tmpUnread,_tmpTotal,_tmpIsSystem,_tmpType,_tmpUidNext);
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
  public Flow<FolderDto> observeByName(final long accountId, final String name) {
    // Matches the name column with SQL equality; rawName is not consulted. A null name binds NULL
    // and so never finds a row.
    final String _sql = "SELECT * FROM Folder WHERE accountId = ? AND name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    _argIndex = 2;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    return CoroutinesRoom.createFlow(database, false, new String[] {"Folder"}, new Callable<FolderDto>() {
      @Override
      public FolderDto call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfOldFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "oldFolderId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfRawName = CursorUtil.getColumnIndexOrThrow(_cursor, "rawName");
          final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "unread");
          final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
          final int _cursorIndexOfIsSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "isSystem");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfUidNext = CursorUtil.getColumnIndexOrThrow(_cursor, "uidNext");
          final FolderDto _result;
          // If several folders of the account share this name, the query has no ORDER BY, so which
          // one is returned depends on SQLite's row order.
          if (_cursor.moveToFirst()) {
            final long _tmpAccountId;
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
            final String _tmpFolderId;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _tmpFolderId = null;
            } else {
              _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
            }
            final String _tmpOldFolderId;
            if (_cursor.isNull(_cursorIndexOfOldFolderId)) {
              _tmpOldFolderId = null;
            } else {
              _tmpOldFolderId = _cursor.getString(_cursorIndexOfOldFolderId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpRawName;
            if (_cursor.isNull(_cursorIndexOfRawName)) {
              _tmpRawName = null;
            } else {
              _tmpRawName = _cursor.getString(_cursorIndexOfRawName);
            }
            final int _tmpUnread;
            _tmpUnread = _cursor.getInt(_cursorIndexOfUnread);
            final int _tmpTotal;
            _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
            final boolean _tmpIsSystem;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSystem);
            _tmpIsSystem = _tmp != 0;
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final Long _tmpUidNext;
            if (_cursor.isNull(_cursorIndexOfUidNext)) {
              _tmpUidNext = null;
            } else {
              _tmpUidNext = _cursor.getLong(_cursorIndexOfUidNext);
            }
            _result = new FolderDto(_tmpAccountId,_tmpFolderId,_tmpOldFolderId,_tmpName,_tmpRawName,_tmpUnread,_tmpTotal,_tmpIsSystem,_tmpType,_tmpUidNext);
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
  public Flow<List<FolderDto>> observeByAccountId(final long accountId) {
    // Emits the full folder list of one account, and emits it again after any change to the Folder
    // table.
    final String _sql = "SELECT * FROM Folder WHERE accountId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    return CoroutinesRoom.createFlow(database, false, new String[] {"Folder"}, new Callable<List<FolderDto>>() {
      @Override
      public List<FolderDto> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfOldFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "oldFolderId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfRawName = CursorUtil.getColumnIndexOrThrow(_cursor, "rawName");
          final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "unread");
          final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
          final int _cursorIndexOfIsSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "isSystem");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfUidNext = CursorUtil.getColumnIndexOrThrow(_cursor, "uidNext");
          // Sized to the row count in advance. When the account has no folders the flow emits an
          // empty list, not null.
          final List<FolderDto> _result = new ArrayList<FolderDto>(_cursor.getCount());
          // The cursor starts before the first row, so this loop visits every row exactly once, in
          // the order SQLite returns them.
          while (_cursor.moveToNext()) {
            final FolderDto _item;
            final long _tmpAccountId;
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
            final String _tmpFolderId;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _tmpFolderId = null;
            } else {
              _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
            }
            final String _tmpOldFolderId;
            if (_cursor.isNull(_cursorIndexOfOldFolderId)) {
              _tmpOldFolderId = null;
            } else {
              _tmpOldFolderId = _cursor.getString(_cursorIndexOfOldFolderId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpRawName;
            if (_cursor.isNull(_cursorIndexOfRawName)) {
              _tmpRawName = null;
            } else {
              _tmpRawName = _cursor.getString(_cursorIndexOfRawName);
            }
            final int _tmpUnread;
            _tmpUnread = _cursor.getInt(_cursorIndexOfUnread);
            final int _tmpTotal;
            _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
            final boolean _tmpIsSystem;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSystem);
            _tmpIsSystem = _tmp != 0;
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final Long _tmpUidNext;
            if (_cursor.isNull(_cursorIndexOfUidNext)) {
              _tmpUidNext = null;
            } else {
              _tmpUidNext = _cursor.getLong(_cursorIndexOfUidNext);
            }
            _item = new FolderDto(_tmpAccountId,_tmpFolderId,_tmpOldFolderId,_tmpName,_tmpRawName,_tmpUnread,_tmpTotal,_tmpIsSystem,_tmpType,_tmpUidNext);
            _result.add(_item);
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
  public Flow<List<FolderDto>> observeByFolderIds(final long accountId, final String... folderIds) {
    // The SQL is built from the varargs length before the pooled query is acquired. For example,
    // two ids give text ending in folderId IN (?,?).
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM Folder WHERE accountId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND folderId IN (");
    final int _inputSize = folderIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // One slot for accountId plus one per id. With two ids the query is acquired for 3 arguments,
    // matching the three placeholders built above.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    _argIndex = 2;
    // Ids are bound from index 2 onward, in the order given. A null id binds NULL and matches no
    // row.
    for (String _item : folderIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    return CoroutinesRoom.createFlow(database, false, new String[] {"Folder"}, new Callable<List<FolderDto>>() {
      @Override
      public List<FolderDto> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfOldFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "oldFolderId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfRawName = CursorUtil.getColumnIndexOrThrow(_cursor, "rawName");
          final int _cursorIndexOfUnread = CursorUtil.getColumnIndexOrThrow(_cursor, "unread");
          final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
          final int _cursorIndexOfIsSystem = CursorUtil.getColumnIndexOrThrow(_cursor, "isSystem");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfUidNext = CursorUtil.getColumnIndexOrThrow(_cursor, "uidNext");
          // Sized to the row count in advance; the list is empty when no id matches.
          final List<FolderDto> _result = new ArrayList<FolderDto>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final FolderDto _item_1;
            final long _tmpAccountId;
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
            final String _tmpFolderId;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _tmpFolderId = null;
            } else {
              _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
            }
            final String _tmpOldFolderId;
            if (_cursor.isNull(_cursorIndexOfOldFolderId)) {
              _tmpOldFolderId = null;
            } else {
              _tmpOldFolderId = _cursor.getString(_cursorIndexOfOldFolderId);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpRawName;
            if (_cursor.isNull(_cursorIndexOfRawName)) {
              _tmpRawName = null;
            } else {
              _tmpRawName = _cursor.getString(_cursorIndexOfRawName);
            }
            final int _tmpUnread;
            _tmpUnread = _cursor.getInt(_cursorIndexOfUnread);
            final int _tmpTotal;
            _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
            final boolean _tmpIsSystem;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSystem);
            _tmpIsSystem = _tmp != 0;
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final Long _tmpUidNext;
            if (_cursor.isNull(_cursorIndexOfUidNext)) {
              _tmpUidNext = null;
            } else {
              _tmpUidNext = _cursor.getLong(_cursorIndexOfUidNext);
            }
            _item_1 = new FolderDto(_tmpAccountId,_tmpFolderId,_tmpOldFolderId,_tmpName,_tmpRawName,_tmpUnread,_tmpTotal,_tmpIsSystem,_tmpType,_tmpUidNext);
            _result.add(_item_1);
          }
          // Rows come back in SQLite's order, not the order of folderIds. An id with no stored row
          // just adds nothing, so the list can be shorter than the argument array.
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
  public Object update(final FolderDto folder, final Continuation<? super Unit> $completion) {
    // Uses the same transaction pattern as insert. The count of changed rows from handle is
    // discarded, so an update that matches no row still completes normally.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          updateAdapter.handle(folder);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, $completion);
  }
}

/*
 * Stores and reads queued mail actions in the ActionQueue table through Room. Inserts, status
 * updates and deletes are suspending calls run by CoroutinesRoom.execute, and each one opens its
 * own transaction, so a batch is applied whole or rolled back whole. Reads return Flows that rerun
 * their query whenever Room reports a write to the tables they name: ActionQueue, and also Folder
 * for the joined query. Each Flow maps cursor rows into DTOs by column name. List arguments are
 * expanded into one SQL placeholder per element when the method is called, so every later bind
 * position depends on the list length.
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

import app.mail.dto.ActionQueueDto;
import app.mail.model.ActionQueueWithFolderRawName;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for ActionQueue that reuses one database handle, so all of its statements, transactions
 * and change notifications go through the same RoomDatabase.
 */
public final class ActionQueueDaoImpl implements ActionQueueDao {
  /**
   * Shared by every method: statements are compiled against it, transactions are opened on it, and
   * the Flows listen to it for table invalidations.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every insertAndGetIds call; its bind method fills
   * the twelve columns in the order the INSERT lists them.
   */
  private final EntityInsertionAdapter<ActionQueueDto> __insertAdapterOfActionQueueDto;

  /**
   * Paired UPDATE adapter keyed by id, built alongside the insert adapter with the same column
   * order.
   */
  private final EntityDeletionOrUpdateAdapter<ActionQueueDto> __updateAdapterOfActionQueueDto;

  /**
   * The adapters only hold SQL text and bind logic, so constructing this DAO runs no query; the
   * database must already be open when a method is called.
   */
  public ActionQueueDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfActionQueueDto = new EntityInsertionAdapter<ActionQueueDto>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, which SQLite replaces with a fresh rowid
        // when id is an integer primary key. OR ABORT makes a constraint conflict fail the
        // statement with an exception rather than skipping or replacing the row.
        return "INSERT OR ABORT INTO `ActionQueue` (`id`,`accountId`,`folderId`,`uid`,`actionType`,`executeStatus`,`destinationFolderId`,`retryCount`,`mid`,`beforeCategory`,`afterCategory`,`stateBeforeOperation`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final ActionQueueDto entity) {
        // Bind positions 1 to 12 follow the column list above one for one, so adding or reordering
        // a column means changing both the SQL and these indexes together.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getAccountId());
        // Nullable text fields are checked first and bound as SQL NULL when absent, because a null
        // String cannot be passed to bindString.
        if (entity.getFolderId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getFolderId());
        }
        if (entity.getUid() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getUid());
        }
        // actionType and executeStatus are primitive ints, so they need no null check and are
        // always bound as integers.
        statement.bindLong(5, entity.getActionType());
        statement.bindLong(6, entity.getExecuteStatus());
        if (entity.getDestinationFolderId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getDestinationFolderId());
        }
        // retryCount is a nullable Integer: null is stored as SQL NULL, and a value is unboxed and
        // widened to long for bindLong.
        if (entity.getRetryCount() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getRetryCount());
        }
        if (entity.getMid() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getMid());
        }
        if (entity.getBeforeCategory() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getBeforeCategory());
        }
        if (entity.getAfterCategory() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getAfterCategory());
        }
        // stateBeforeOperation is handled like retryCount: NULL when absent, otherwise bound as an
        // integer.
        if (entity.getStateBeforeOperation() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getStateBeforeOperation());
        }
      }
    };
    this.__updateAdapterOfActionQueueDto = new EntityDeletionOrUpdateAdapter<ActionQueueDto>(__db) {
      @Override
      protected String createQuery() {
        // Rewrites every column of the row whose id matches, including id itself, so the SET id
        // and the WHERE id both receive the entity's own id.
        return "UPDATE OR ABORT `ActionQueue` SET `id` = ?,`accountId` = ?,`folderId` = ?,`uid` = ?,`actionType` = ?,`executeStatus` = ?,`destinationFolderId` = ?,`retryCount` = ?,`mid` = ?,`beforeCategory` = ?,`afterCategory` = ?,`stateBeforeOperation` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final ActionQueueDto entity) {
        // Positions 1 to 12 repeat the insert binding exactly; only the extra WHERE parameter
        // differs.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getAccountId());
        if (entity.getFolderId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getFolderId());
        }
        if (entity.getUid() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getUid());
        }
        statement.bindLong(5, entity.getActionType());
        statement.bindLong(6, entity.getExecuteStatus());
        if (entity.getDestinationFolderId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getDestinationFolderId());
        }
        if (entity.getRetryCount() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getRetryCount());
        }
        if (entity.getMid() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getMid());
        }
        if (entity.getBeforeCategory() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getBeforeCategory());
        }
        if (entity.getAfterCategory() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getAfterCategory());
        }
        if (entity.getStateBeforeOperation() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getStateBeforeOperation());
        }
        // Position 13 is the WHERE id. For an entity with id 42, both SET id and WHERE id get 42,
        // so the row keeps its key.
        statement.bindLong(13, entity.getId());
      }
    };
  }

  /**
   * Returns an empty list because every column maps directly to long, int, Integer or String, so
   * no type converter is needed to read or write this table.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Inserts all entities and returns their row ids in the same order as the array, e.g. two DTOs
   * with id 0 yield two newly assigned ids. An empty array inserts nothing and returns an empty
   * list.
   */
  @Override
  public Object insertAndGetIds(final ActionQueueDto[] entities,
      final Continuation<? super List<Long>> continuation) {
    // The true flag asks Room to treat the work as a transaction, and the callable runs on Room's
    // executor rather than the caller's thread.
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() {
        // An explicit transaction wraps the whole batch, so if the third of five inserts aborts,
        // the first two are rolled back as well.
        __db.beginTransaction();
        try {
          final List<Long> _result = __insertAdapterOfActionQueueDto.insertAndReturnIdsList(entities);
          // Marking success must come after the last insert. If insertAndReturnIdsList throws,
          // this line is skipped and endTransaction in the finally block rolls the batch back.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Sets the same executeStatus and the same absolute retryCount on every listed action.
   * retryCount is overwritten, not incremented, so a caller who counts retries must pass the new
   * total.
   */
  @Override
  public Object updateExecuteStatus(final List<Long> actionIds, final int executeStatus,
      final int retryCount, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // The SQL is assembled at call time because the IN list length varies; the newlines and
        // spaces only lay the statement out and do not affect matching.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("\n");
        _stringBuilder.append("                UPDATE ActionQueue");
        _stringBuilder.append("\n");
        _stringBuilder.append("                SET");
        _stringBuilder.append("\n");
        _stringBuilder.append("                    executeStatus = ");
        _stringBuilder.append("?");
        _stringBuilder.append(",");
        _stringBuilder.append("\n");
        _stringBuilder.append("                    retryCount = ");
        _stringBuilder.append("?");
        _stringBuilder.append("\n");
        _stringBuilder.append("                WHERE id IN (");
        // One placeholder per id: for three ids the clause becomes WHERE id IN (?,?,?). An empty
        // list gives IN (), which SQLite evaluates as matching no rows, so nothing is updated.
        final int _inputSize = actionIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("            ");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        // The two SET values take positions 1 and 2, so the ids start at 3. With ids [7, 9] the
        // statement binds status at 1, retryCount at 2, 7 at 3 and 9 at 4.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, executeStatus);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, retryCount);
        _argIndex = 3;
        for (Long _item : actionIds) {
          // A null element is bound as NULL, and id IN (..., NULL) never matches a row, so a null
          // id has no effect.
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindLong(_argIndex, _item);
          }
          _argIndex++;
        }
        // The statement is compiled and fully bound before the transaction starts; only its
        // execution runs inside it.
        __db.beginTransaction();
        try {
          // The affected-row count is not read, so ids that no longer exist are silently ignored.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Deletes every action whose id is in the array. Ids with no row are ignored, and an empty array
   * deletes nothing because the list becomes IN ().
   */
  @Override
  public Object deleteByIds(final long[] actionIds, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM ActionQueue WHERE id IN (");
        final int _inputSize = actionIds.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // The array holds primitive longs, so unlike the List-based methods there is no null case,
        // and binding starts at position 1.
        for (long _item : actionIds) {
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
    }, continuation);
  }

  /**
   * Removes all queued actions belonging to any of the given accounts, whatever their status or
   * type. Duplicate account ids only repeat a placeholder and change nothing.
   */
  @Override
  public Object deleteByAccountIds(final long[] accountIds,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The filter is on accountId rather than id, so a single entry can remove many rows.
        _stringBuilder.append("DELETE FROM ActionQueue WHERE accountId IN (");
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
    }, continuation);
  }

  /**
   * Deletes actions of one account whose uid is in the list and whose actionType equals the given
   * value. All three conditions must hold, so rows for other accounts or action types with the
   * same uid are kept.
   */
  @Override
  public Object deleteByAccountUidsAndActionType(final long accountId, final List<String> uids, final int actionType,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("\n");
        _stringBuilder.append("                DELETE");
        _stringBuilder.append("\n");
        _stringBuilder.append("                FROM ActionQueue");
        _stringBuilder.append("\n");
        _stringBuilder.append("                WHERE accountId = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND uid IN (");
        // The uid placeholders sit between the accountId and actionType parameters, so list length
        // decides where actionType lands.
        final int _inputSize = uids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND actionType = ");
        _stringBuilder.append("?");
        _stringBuilder.append("\n");
        _stringBuilder.append("            ");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        // Worked example: with uids [a, b], accountId binds at 1, a at 2, b at 3 and actionType at
        // 2 + 2 = 4.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, accountId);
        _argIndex = 2;
        for (String _item : uids) {
          // A null uid binds NULL, which matches no row in an IN list; an empty list makes the
          // whole DELETE match nothing.
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
          _argIndex++;
        }
        // The action type placeholder follows the uid placeholders
        _argIndex = 2 + _inputSize;
        _stmt.bindLong(_argIndex, actionType);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Emits every queued action of one account, ordered by id, and emits again after each write to
   * ActionQueue. The query is built and bound once; the Flow reuses it on every rerun.
   */
  @Override
  public Flow<List<ActionQueueDto>> observeByAccountId(final long accountId) {
    final String _sql = "\n"
            + "                SELECT *\n"
            + "                FROM ActionQueue\n"
            + "                WHERE accountId = ?\n"
            + "                ORDER BY accountId, id\n"
            + "            ";
    // Takes a pooled query object sized for one argument; it stays bound to accountId for as long
    // as the Flow exists.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    // The String array lists the tables whose invalidation reruns the callable. false means the
    // read runs outside a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"ActionQueue"}, new Callable<List<ActionQueueDto>>() {
      @Override
      public List<ActionQueueDto> call() {
        // Runs the bound query on each emission; the cursor is closed in the finally block even if
        // mapping throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name because SELECT * returns them in table order.
          // getColumnIndexOrThrow fails fast if the table lacks an expected column.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "actionType");
          final int _cursorIndexOfExecuteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "executeStatus");
          final int _cursorIndexOfDestinationFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "destinationFolderId");
          final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retryCount");
          final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
          final int _cursorIndexOfBeforeCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "beforeCategory");
          final int _cursorIndexOfAfterCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "afterCategory");
          final int _cursorIndexOfStateBeforeOperation = CursorUtil.getColumnIndexOrThrow(_cursor, "stateBeforeOperation");
          // The list is presized to the cursor's row count, so an empty result yields an empty
          // list rather than null.
          final List<ActionQueueDto> _result = new ArrayList<ActionQueueDto>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final long _item;
            // id, accountId, actionType and executeStatus are read without an isNull check, since
            // the DTO holds them as primitives.
            _item = _cursor.getLong(_cursorIndexOfId);
            final long _item_1;
            _item_1 = _cursor.getLong(_cursorIndexOfAccountId);
            final String _item_2;
            // Nullable columns are tested with isNull first, so a stored NULL becomes Java null
            // rather than 0 or an empty value.
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _item_2 = null;
            } else {
              _item_2 = _cursor.getString(_cursorIndexOfFolderId);
            }
            final String _item_3;
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _item_3 = null;
            } else {
              _item_3 = _cursor.getString(_cursorIndexOfUid);
            }
            final int _item_4;
            _item_4 = _cursor.getInt(_cursorIndexOfActionType);
            final int _item_5;
            _item_5 = _cursor.getInt(_cursorIndexOfExecuteStatus);
            final String _item_6;
            if (_cursor.isNull(_cursorIndexOfDestinationFolderId)) {
              _item_6 = null;
            } else {
              _item_6 = _cursor.getString(_cursorIndexOfDestinationFolderId);
            }
            // retryCount is read into a boxed Integer so that NULL survives as null and is not
            // turned into 0.
            final Integer _item_7;
            if (_cursor.isNull(_cursorIndexOfRetryCount)) {
              _item_7 = null;
            } else {
              _item_7 = _cursor.getInt(_cursorIndexOfRetryCount);
            }
            final String _item_8;
            if (_cursor.isNull(_cursorIndexOfMid)) {
              _item_8 = null;
            } else {
              _item_8 = _cursor.getString(_cursorIndexOfMid);
            }
            final String _item_9;
            if (_cursor.isNull(_cursorIndexOfBeforeCategory)) {
              _item_9 = null;
            } else {
              _item_9 = _cursor.getString(_cursorIndexOfBeforeCategory);
            }
            final String _item_10;
            if (_cursor.isNull(_cursorIndexOfAfterCategory)) {
              _item_10 = null;
            } else {
              _item_10 = _cursor.getString(_cursorIndexOfAfterCategory);
            }
            final Integer _item_11;
            if (_cursor.isNull(_cursorIndexOfStateBeforeOperation)) {
              _item_11 = null;
            } else {
              _item_11 = _cursor.getInt(_cursorIndexOfStateBeforeOperation);
            }
            // The DTO is built positionally, so these twelve arguments must follow the
            // constructor's parameter order exactly; swapping two String fields would compile but
            // store values in the wrong fields.
            final ActionQueueDto _row = new ActionQueueDto(_item, _item_1, _item_2, _item_3, _item_4, _item_5, _item_6, _item_7, _item_8, _item_9, _item_10, _item_11);
            _result.add(_row);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Hands the pooled query back once this callable is collected
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Like observeByAccountId but also filtered to the given execute statuses. The status list is
   * bound once when the Flow is created, so later changes to the caller's list do not affect it.
   */
  @Override
  public Flow<List<ActionQueueDto>> observeQueuedActionsByAccountAndStatus(final long accountId,
      final List<Integer> executeStatuses) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("                SELECT *");
    _stringBuilder.append("\n");
    _stringBuilder.append("                FROM ActionQueue");
    _stringBuilder.append("\n");
    _stringBuilder.append("                WHERE accountId = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    // One placeholder per requested status; an empty status list produces IN () and the Flow emits
    // only empty lists.
    _stringBuilder.append("                AND executeStatus IN (");
    final int _inputSize = executeStatuses.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("                ORDER BY accountId, id");
    _stringBuilder.append("\n");
    _stringBuilder.append("            ");
    final String _sql = _stringBuilder.toString();
    // The argument count is one accountId plus one per status: statuses [0, 2] give 3 arguments,
    // accountId at 1, 0 at 2 and 2 at 3.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    _argIndex = 2;
    for (Integer _item : executeStatuses) {
      // A null status binds NULL, which cannot equal any executeStatus value, so it filters
      // nothing in.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Reruns after any write to ActionQueue, including writes to rows of other accounts, because
    // Room tracks changes per table, not per row.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"ActionQueue"}, new Callable<List<ActionQueueDto>>() {
      @Override
      public List<ActionQueueDto> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "actionType");
          final int _cursorIndexOfExecuteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "executeStatus");
          final int _cursorIndexOfDestinationFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "destinationFolderId");
          final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retryCount");
          final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
          final int _cursorIndexOfBeforeCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "beforeCategory");
          final int _cursorIndexOfAfterCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "afterCategory");
          final int _cursorIndexOfStateBeforeOperation = CursorUtil.getColumnIndexOrThrow(_cursor, "stateBeforeOperation");
          // The mapping matches observeByAccountId column for column; only the local variable
          // names differ.
          final List<ActionQueueDto> _result = new ArrayList<ActionQueueDto>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final long _item_1;
            _item_1 = _cursor.getLong(_cursorIndexOfId);
            final long _item_2;
            _item_2 = _cursor.getLong(_cursorIndexOfAccountId);
            final String _item_3;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _item_3 = null;
            } else {
              _item_3 = _cursor.getString(_cursorIndexOfFolderId);
            }
            final String _item_4;
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _item_4 = null;
            } else {
              _item_4 = _cursor.getString(_cursorIndexOfUid);
            }
            final int _item_5;
            _item_5 = _cursor.getInt(_cursorIndexOfActionType);
            final int _item_6;
            _item_6 = _cursor.getInt(_cursorIndexOfExecuteStatus);
            final String _item_7;
            if (_cursor.isNull(_cursorIndexOfDestinationFolderId)) {
              _item_7 = null;
            } else {
              _item_7 = _cursor.getString(_cursorIndexOfDestinationFolderId);
            }
            final Integer _item_8;
            if (_cursor.isNull(_cursorIndexOfRetryCount)) {
              _item_8 = null;
            } else {
              _item_8 = _cursor.getInt(_cursorIndexOfRetryCount);
            }
            final String _item_9;
            if (_cursor.isNull(_cursorIndexOfMid)) {
              _item_9 = null;
            } else {
              _item_9 = _cursor.getString(_cursorIndexOfMid);
            }
            final String _item_10;
            if (_cursor.isNull(_cursorIndexOfBeforeCategory)) {
              _item_10 = null;
            } else {
              _item_10 = _cursor.getString(_cursorIndexOfBeforeCategory);
            }
            final String _item_11;
            if (_cursor.isNull(_cursorIndexOfAfterCategory)) {
              _item_11 = null;
            } else {
              _item_11 = _cursor.getString(_cursorIndexOfAfterCategory);
            }
            final Integer _item_12;
            if (_cursor.isNull(_cursorIndexOfStateBeforeOperation)) {
              _item_12 = null;
            } else {
              _item_12 = _cursor.getInt(_cursorIndexOfStateBeforeOperation);
            }
            // Arguments follow the same positional order as the DTO constructor used in the other
            // reads.
            final ActionQueueDto _row = new ActionQueueDto(_item_1, _item_2, _item_3, _item_4, _item_5, _item_6, _item_7, _item_8, _item_9, _item_10, _item_11, _item_12);
            _result.add(_row);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is returned to Room's pool only when this callable is garbage-collected,
      // so it stays bound and reusable for every emission of the Flow.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns queued actions of one account in the given statuses, each paired with the raw names of
   * its source folder and, when present, its destination folder.
   */
  @Override
  public Flow<List<ActionQueueWithFolderRawName>> observeActionsByAccountAndStatus(
      final long accountId, final List<Integer> executeStatuses) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    // ActionQueue.* keeps the table's own column names, so the same name lookups as the plain
    // reads work here; the two folder names come in under aliases.
    _stringBuilder.append("                SELECT ActionQueue.*,");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    Folder.rawName AS folderRawName,");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    DestinationFolder.rawName AS destinationFolderRawName");
    _stringBuilder.append("\n");
    _stringBuilder.append("                FROM ActionQueue");
    _stringBuilder.append("\n");
    // INNER JOIN drops any action whose folderId is null or has no Folder row in the same account,
    // so such actions never appear in this Flow.
    _stringBuilder.append("                INNER JOIN Folder");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    ON ActionQueue.accountId = Folder.accountId");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    AND ActionQueue.folderId = Folder.folderId");
    _stringBuilder.append("\n");
    // LEFT JOIN keeps the action when there is no destination folder or no matching Folder row;
    // destinationFolderRawName is then NULL.
    _stringBuilder.append("                LEFT JOIN Folder AS DestinationFolder");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    ON ActionQueue.accountId = DestinationFolder.accountId");
    _stringBuilder.append("\n");
    // Both joins also match accountId, so a folder id that exists under another account is never
    // picked up.
    _stringBuilder.append("                    AND ActionQueue.destinationFolderId = DestinationFolder.folderId");
    _stringBuilder.append("\n");
    _stringBuilder.append("                WHERE ActionQueue.accountId = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("                AND ActionQueue.executeStatus IN (");
    final int _inputSize = executeStatuses.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    // Columns are qualified because Folder has its own accountId, which would make an unqualified
    // name ambiguous.
    _stringBuilder.append("                ORDER BY ActionQueue.accountId, ActionQueue.id");
    _stringBuilder.append("\n");
    _stringBuilder.append("            ");
    final String _sql = _stringBuilder.toString();
    // One accountId plus one argument per status, bound in that order from position 1.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    _argIndex = 2;
    for (Integer _item : executeStatuses) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Folder is observed as well as ActionQueue, so renaming a folder re-emits the list with the
    // new raw names.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"ActionQueue",
        "Folder"}, new Callable<List<ActionQueueWithFolderRawName>>() {
      @Override
      public List<ActionQueueWithFolderRawName> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "actionType");
          final int _cursorIndexOfExecuteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "executeStatus");
          final int _cursorIndexOfDestinationFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "destinationFolderId");
          final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retryCount");
          final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
          final int _cursorIndexOfBeforeCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "beforeCategory");
          final int _cursorIndexOfAfterCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "afterCategory");
          final int _cursorIndexOfStateBeforeOperation = CursorUtil.getColumnIndexOrThrow(_cursor, "stateBeforeOperation");
          // The alias columns exist only in this query's result, which is why this read maps into
          // ActionQueueWithFolderRawName rather than the plain DTO.
          final int _cursorIndexOfFolderRawName = CursorUtil.getColumnIndexOrThrow(_cursor, "folderRawName");
          final int _cursorIndexOfDestinationFolderRawName = CursorUtil.getColumnIndexOrThrow(_cursor, "destinationFolderRawName");
          final List<ActionQueueWithFolderRawName> _result = new ArrayList<ActionQueueWithFolderRawName>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final long _item_1;
            _item_1 = _cursor.getLong(_cursorIndexOfId);
            final long _item_2;
            _item_2 = _cursor.getLong(_cursorIndexOfAccountId);
            final String _item_3;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _item_3 = null;
            } else {
              _item_3 = _cursor.getString(_cursorIndexOfFolderId);
            }
            final String _item_4;
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _item_4 = null;
            } else {
              _item_4 = _cursor.getString(_cursorIndexOfUid);
            }
            final int _item_5;
            _item_5 = _cursor.getInt(_cursorIndexOfActionType);
            final int _item_6;
            _item_6 = _cursor.getInt(_cursorIndexOfExecuteStatus);
            final String _item_7;
            if (_cursor.isNull(_cursorIndexOfDestinationFolderId)) {
              _item_7 = null;
            } else {
              _item_7 = _cursor.getString(_cursorIndexOfDestinationFolderId);
            }
            final Integer _item_8;
            if (_cursor.isNull(_cursorIndexOfRetryCount)) {
              _item_8 = null;
            } else {
              _item_8 = _cursor.getInt(_cursorIndexOfRetryCount);
            }
            final String _item_9;
            if (_cursor.isNull(_cursorIndexOfMid)) {
              _item_9 = null;
            } else {
              _item_9 = _cursor.getString(_cursorIndexOfMid);
            }
            final String _item_10;
            if (_cursor.isNull(_cursorIndexOfBeforeCategory)) {
              _item_10 = null;
            } else {
              _item_10 = _cursor.getString(_cursorIndexOfBeforeCategory);
            }
            final String _item_11;
            if (_cursor.isNull(_cursorIndexOfAfterCategory)) {
              _item_11 = null;
            } else {
              _item_11 = _cursor.getString(_cursorIndexOfAfterCategory);
            }
            final Integer _item_12;
            if (_cursor.isNull(_cursorIndexOfStateBeforeOperation)) {
              _item_12 = null;
            } else {
              _item_12 = _cursor.getInt(_cursorIndexOfStateBeforeOperation);
            }
            // folderRawName is still null-checked because the inner join requires a Folder row,
            // not a non-null rawName in it.
            final String _item_13;
            if (_cursor.isNull(_cursorIndexOfFolderRawName)) {
              _item_13 = null;
            } else {
              _item_13 = _cursor.getString(_cursorIndexOfFolderRawName);
            }
            final String _item_14;
            if (_cursor.isNull(_cursorIndexOfDestinationFolderRawName)) {
              _item_14 = null;
            } else {
              _item_14 = _cursor.getString(_cursorIndexOfDestinationFolderRawName);
            }
            // Fourteen positional arguments: the twelve ActionQueue columns in table order,
            // followed by the source and destination folder names.
            final ActionQueueWithFolderRawName _row = new ActionQueueWithFolderRawName(_item_1, _item_2, _item_3, _item_4, _item_5, _item_6, _item_7, _item_8, _item_9, _item_10, _item_11, _item_12, _item_13, _item_14);
            _result.add(_row);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases this Flow's pooled query when the callable is garbage-collected, as the other
      // reads do.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Watches actions of every account in the given statuses, ordered by account and then by id, so
   * the rows of each account come out together.
   */
  @Override
  public Flow<List<ActionQueueDto>> observeByExecuteStatuses(final List<Integer> executeStatuses) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("                SELECT *");
    _stringBuilder.append("\n");
    _stringBuilder.append("                FROM ActionQueue");
    _stringBuilder.append("\n");
    // There is no accountId filter, so the status placeholders start at position 1.
    _stringBuilder.append("                WHERE executeStatus IN (");
    final int _inputSize = executeStatuses.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("                ORDER BY accountId, id");
    _stringBuilder.append("\n");
    _stringBuilder.append("            ");
    final String _sql = _stringBuilder.toString();
    // The argument count is just the number of statuses, e.g. [1, 3] gives 2. An empty list gives
    // zero arguments and an IN () that matches nothing.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Null statuses bind NULL and match no row; duplicates only repeat a value in the IN list.
    for (Integer _item : executeStatuses) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // Reruns after any write to ActionQueue, so every change in any account triggers a fresh
    // query.
    return CoroutinesRoom.createFlow(__db, false, new String[]{"ActionQueue"}, new Callable<List<ActionQueueDto>>() {
      @Override
      public List<ActionQueueDto> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "actionType");
          final int _cursorIndexOfExecuteStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "executeStatus");
          final int _cursorIndexOfDestinationFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "destinationFolderId");
          final int _cursorIndexOfRetryCount = CursorUtil.getColumnIndexOrThrow(_cursor, "retryCount");
          final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
          final int _cursorIndexOfBeforeCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "beforeCategory");
          final int _cursorIndexOfAfterCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "afterCategory");
          final int _cursorIndexOfStateBeforeOperation = CursorUtil.getColumnIndexOrThrow(_cursor, "stateBeforeOperation");
          // Presized to the row count; mapping is the same as in the per-account reads.
          final List<ActionQueueDto> _result = new ArrayList<ActionQueueDto>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final long _item_1;
            _item_1 = _cursor.getLong(_cursorIndexOfId);
            final long _item_2;
            _item_2 = _cursor.getLong(_cursorIndexOfAccountId);
            final String _item_3;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _item_3 = null;
            } else {
              _item_3 = _cursor.getString(_cursorIndexOfFolderId);
            }
            final String _item_4;
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _item_4 = null;
            } else {
              _item_4 = _cursor.getString(_cursorIndexOfUid);
            }
            final int _item_5;
            _item_5 = _cursor.getInt(_cursorIndexOfActionType);
            final int _item_6;
            _item_6 = _cursor.getInt(_cursorIndexOfExecuteStatus);
            final String _item_7;
            if (_cursor.isNull(_cursorIndexOfDestinationFolderId)) {
              _item_7 = null;
            } else {
              _item_7 = _cursor.getString(_cursorIndexOfDestinationFolderId);
            }
            final Integer _item_8;
            if (_cursor.isNull(_cursorIndexOfRetryCount)) {
              _item_8 = null;
            } else {
              _item_8 = _cursor.getInt(_cursorIndexOfRetryCount);
            }
            final String _item_9;
            if (_cursor.isNull(_cursorIndexOfMid)) {
              _item_9 = null;
            } else {
              _item_9 = _cursor.getString(_cursorIndexOfMid);
            }
            final String _item_10;
            if (_cursor.isNull(_cursorIndexOfBeforeCategory)) {
              _item_10 = null;
            } else {
              _item_10 = _cursor.getString(_cursorIndexOfBeforeCategory);
            }
            final String _item_11;
            if (_cursor.isNull(_cursorIndexOfAfterCategory)) {
              _item_11 = null;
            } else {
              _item_11 = _cursor.getString(_cursorIndexOfAfterCategory);
            }
            final Integer _item_12;
            if (_cursor.isNull(_cursorIndexOfStateBeforeOperation)) {
              _item_12 = null;
            } else {
              _item_12 = _cursor.getInt(_cursorIndexOfStateBeforeOperation);
            }
            // The constructor arguments must follow the DTO's field order, as in the other reads.
            final ActionQueueDto _row = new ActionQueueDto(_item_1, _item_2, _item_3, _item_4, _item_5, _item_6, _item_7, _item_8, _item_9, _item_10, _item_11, _item_12);
            _result.add(_row);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query stays bound for the life of the Flow and goes back to the pool only when
      // this callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}

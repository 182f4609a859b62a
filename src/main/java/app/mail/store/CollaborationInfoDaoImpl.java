/*
 * Reads and writes rows of the CollaborationInfo table through Room, implementing
 * CollaborationInfoDao. Each write runs as a Kotlin suspend call through CoroutinesRoom.execute
 * and wraps its statement in its own begin/success/end transaction. The two observe methods return
 * Flows that re-run a SELECT whenever Room reports a write to CollaborationInfo. Statements with a
 * fixed shape are set up once in the constructor and reused through acquire/release, while the
 * uid-list queries build their SQL on each call because their placeholder count follows the array
 * length. Every read maps cursor columns back into the ten-argument CollaborationInfoDto
 * constructor, in the same column order the insert binds.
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
import app.mail.dto.CollaborationInfoDto;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class CollaborationInfoDaoImpl implements CollaborationInfoDao {
  /**
   * Every query, transaction and Flow in this class runs against this database, and each statement
   * holder below is tied to it.
   */
  private final RoomDatabase database;

  /**
   * Binds all ten columns of a CollaborationInfoDto and inserts them. It is used by insert(),
   * which supplies the surrounding transaction.
   */
  private final EntityInsertionAdapter<CollaborationInfoDto> insertionAdapter;

  /**
   * Rewrites all ten columns of the row whose uid and collaborationId equal the entity's own
   * values, so the key pair both selects the row and is written back.
   */
  private final EntityDeletionOrUpdateAdapter<CollaborationInfoDto> updateAdapter;

  /**
   * Backs updateSchedule. acquire() hands out the compiled statement, and release() must follow on
   * every path so later calls can reuse it.
   */
  private final SharedSQLiteStatement updateRegistrationStatement;

  /**
   * Backs deleteByAccountId, with the same acquire/release discipline as the holder above.
   */
  private final SharedSQLiteStatement deleteByAccountIdStatement;

  /**
   * Backs deleteByUidAndType, with the same acquire/release discipline.
   */
  private final SharedSQLiteStatement deleteByAccountUidTypeStatement;

  /**
   * Only stores the database and defines the SQL and bindings for each holder. A holder's SQL is
   * compiled when acquire() or the adapter is first used, not here.
   */
  public CollaborationInfoDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<CollaborationInfoDto>(__db) {
      @Override
      protected String createQuery() {
        // OR ABORT makes a constraint conflict throw from this statement. Because insert() runs
        // the whole batch in one transaction, that exception skips setTransactionSuccessful, and
        // endTransaction then rolls back rows already inserted in the batch.
        return "INSERT OR ABORT INTO `CollaborationInfo` (`accountId`,`uid`,`analysisStatus`,`type`,`collaborationId`,`registrationStatus`,`startDate`,`startTime`,`url`,`icon`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement,
          CollaborationInfoDto entity) {
        // Placeholders 1 to 10 follow the column list in createQuery. Primitive fields bind
        // directly, while each String field binds SQL NULL when absent, because bindString rejects
        // null.
        statement.bindLong(1, entity.getAccountId());
        if (entity.getUid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUid());
        }
        statement.bindLong(3, entity.getAnalysisStatus());
        statement.bindLong(4, entity.getType());
        if (entity.getCollaborationId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getCollaborationId());
        }
        statement.bindLong(6, entity.getRegistrationStatus());
        if (entity.getStartDate() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getStartDate());
        }
        if (entity.getStartTime() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getStartTime());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getUrl());
        }
        if (entity.getIcon() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getIcon());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<CollaborationInfoDto>(__db) {
      @Override
      protected String createQuery() {
        // The WHERE clause keys on uid and collaborationId only, so two rows sharing that pair
        // under different accounts would both be rewritten.
        return "UPDATE OR ABORT `CollaborationInfo` SET `accountId` = ?,`uid` = ?,`analysisStatus` = ?,`type` = ?,`collaborationId` = ?,`registrationStatus` = ?,`startDate` = ?,`startTime` = ?,`url` = ?,`icon` = ? WHERE `uid` = ? AND `collaborationId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement,
          CollaborationInfoDto entity) {
        statement.bindLong(1, entity.getAccountId());
        if (entity.getUid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUid());
        }
        statement.bindLong(3, entity.getAnalysisStatus());
        statement.bindLong(4, entity.getType());
        if (entity.getCollaborationId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getCollaborationId());
        }
        statement.bindLong(6, entity.getRegistrationStatus());
        if (entity.getStartDate() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getStartDate());
        }
        if (entity.getStartTime() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getStartTime());
        }
        if (entity.getUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getUrl());
        }
        if (entity.getIcon() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getIcon());
        }
        // Placeholders 11 and 12 feed the WHERE clause and repeat the values bound at 2 and 5. A
        // null here yields uid = NULL, which SQL never treats as true, so such an entity updates
        // no row.
        if (entity.getUid() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getUid());
        }
        if (entity.getCollaborationId() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getCollaborationId());
        }
      }
    };
    this.updateRegistrationStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes only the three scheduling columns. Placeholder order is registrationStatus,
        // startDate, startTime, then the key columns accountId, uid and collaborationId, which
        // updateSchedule binds as 1 to 6.
        final String query = "\n"
                + "                UPDATE CollaborationInfo\n"
                + "                SET registrationStatus = ?,\n"
                + "                    startDate = ?,\n"
                + "                    startTime = ?\n"
                + "                WHERE accountId = ? AND uid = ? AND collaborationId = ?\n"
                + "            ";
        return query;
      }
    };
    this.deleteByAccountIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row for one account, whatever its uid or type.
        final String query = "\n"
                + "                DELETE\n"
                + "                FROM CollaborationInfo\n"
                + "                WHERE accountId = ?\n"
                + "            ";
        return query;
      }
    };
    this.deleteByAccountUidTypeStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches account, uid and type together, with placeholders 1 to 3 in that order.
        final String query = "\n"
                + "                DELETE\n"
                + "                FROM CollaborationInfo\n"
                + "                WHERE accountId = ? AND uid = ? AND type = ?\n"
                + "            ";
        return query;
      }
    };
  }

  /**
   * inTransaction is true, so Room runs the callable on its transaction executor. The Object
   * return and the Continuation parameter are the Kotlin suspend-function calling convention.
   */
  @Override
  public Object deleteByAccountId(final long accountId, final Continuation<? super Unit> arg1) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final SupportSQLiteStatement stmt = deleteByAccountIdStatement.acquire();
        int _argIndex = 1;
        stmt.bindLong(_argIndex, accountId);
        try {
          // The transaction commits only if setTransactionSuccessful is reached; if
          // executeUpdateDelete throws, endTransaction rolls back. The outer finally releases the
          // shared statement after the transaction has ended, whatever the outcome.
          database.beginTransaction();
          try {
            // The affected-row count is discarded, so deleting zero rows is not an error.
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            database.endTransaction();
          }
        } finally {
          deleteByAccountIdStatement.release(stmt);
        }
      }
    }, arg1);
  }

  /**
   * The argument is bound once, when the Flow is created. createFlow then runs the callable on
   * collection and again after every write Room reports to CollaborationInfo, emitting a fresh
   * list each time.
   */
  @Override
  public Flow<List<CollaborationInfoDto>> observeByAccountId(final long accountId) {
    final String _sql = "\n"
            + "                SELECT *\n"
            + "                FROM CollaborationInfo\n"
            + "                WHERE accountId = ?\n"
            + "            ";
    // The query comes from Room's shared pool, sized for one argument. It goes back to the pool
    // only in finalize below, because the Flow may run it many times.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    return CoroutinesRoom.createFlow(database, false, new String[]{"CollaborationInfo"}, new Callable<List<CollaborationInfoDto>>() {
      @Override
      public List<CollaborationInfoDto> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column indexes are looked up by name once per run, not once per row.
          // getColumnIndexOrThrow throws if a column is missing, so a renamed column fails instead
          // of reading the wrong field.
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfAnalysisStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "analysisStatus");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfCollaborationId = CursorUtil.getColumnIndexOrThrow(_cursor, "collaborationId");
          final int _cursorIndexOfRegistrationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "registrationStatus");
          final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          // The list is pre-sized to the row count. An account with no rows yields an empty list,
          // never null.
          final List<CollaborationInfoDto> _result = new ArrayList<CollaborationInfoDto>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CollaborationInfoDto _item;
            final long _tmpAccountId;
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
            final String _tmpUid;
            // Nullable text columns are checked with isNull first so that SQL NULL maps to a null
            // field. Integer columns are read straight with getLong or getInt.
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _tmpUid = null;
            } else {
              _tmpUid = _cursor.getString(_cursorIndexOfUid);
            }
            final int _tmpAnalysisStatus;
            _tmpAnalysisStatus = _cursor.getInt(_cursorIndexOfAnalysisStatus);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpCollaborationId;
            if (_cursor.isNull(_cursorIndexOfCollaborationId)) {
              _tmpCollaborationId = null;
            } else {
              _tmpCollaborationId = _cursor.getString(_cursorIndexOfCollaborationId);
            }
            final int _tmpRegistrationStatus;
            _tmpRegistrationStatus = _cursor.getInt(_cursorIndexOfRegistrationStatus);
            final String _tmpStartDate;
            if (_cursor.isNull(_cursorIndexOfStartDate)) {
              _tmpStartDate = null;
            } else {
              _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
            }
            final String _tmpStartTime;
            if (_cursor.isNull(_cursorIndexOfStartTime)) {
              _tmpStartTime = null;
            } else {
              _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpIcon;
            if (_cursor.isNull(_cursorIndexOfIcon)) {
              _tmpIcon = null;
            } else {
              _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            }
            // Values are passed in table column order, which must stay in step with the DTO
            // constructor's parameter order.
            _item = new CollaborationInfoDto(_tmpAccountId,_tmpUid,_tmpAnalysisStatus,_tmpType,_tmpCollaborationId,_tmpRegistrationStatus,_tmpStartDate,_tmpStartTime,_tmpUrl,_tmpIcon);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on every path, including a throw from a column lookup, so each
          // emission leaves no cursor open.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releasing only here keeps the bound argument alive for every re-query. The pooled query
        // returns to the pool once this callable is garbage-collected.
        _statement.release();
      }
    });
  }

  /**
   * The SQL is rebuilt on each call because its placeholder count equals uids.length, so it is
   * compiled with compileStatement rather than taken from a shared holder. For three uids the
   * clause becomes uid IN (?,?,?), with accountId bound at 1 and the uids at 2, 3 and 4.
   */
  @Override
  public Object deleteByUids(final long accountId, final String[] uids,
      final Continuation<? super Unit> arg2) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("\n");
        _stringBuilder.append("                DELETE");
        _stringBuilder.append("\n");
        _stringBuilder.append("                FROM CollaborationInfo");
        _stringBuilder.append("\n");
        _stringBuilder.append("                WHERE accountId = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND uid IN (");
        final int _inputSize = uids.length;
        // With an empty array nothing is appended and the clause reads IN (), which SQLite accepts
        // and which matches no row, so nothing is deleted.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("            ");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, accountId);
        _argIndex = 2;
        for (String _item : uids) {
          // A null entry binds NULL, which equals no uid inside IN, so it removes nothing extra.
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
    }, arg2);
  }

  @Override
  public Object updateCollaborationInfo(final long accountId, final CollaborationInfoDto info,
      final String type, final String url, final Continuation<? super Unit> arg4) {
    // Kotlin exposes an interface method's default body to Java as a static DefaultImpls method
    // that takes the receiver first. This override forwards to it with this DAO and every argument
    // unchanged.
    return CollaborationInfoDao.DefaultImpls.updateCollaborationInfo(this, accountId, info, type, url, arg4);
  }

  /**
   * The parameters are declared in a different order from the SQL placeholders, so each bind sets
   * _argIndex explicitly. For example, registrationStatus goes to 1, while accountId, first in the
   * signature, goes to 4.
   */
  @Override
  public Object updateSchedule(final long accountId, final int registrationStatus,
      final String startDate, final String startTime, final String uid,
      final String collaborationId, final Continuation<? super Unit> arg6) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final SupportSQLiteStatement stmt = updateRegistrationStatement.acquire();
        int _argIndex = 1;
        stmt.bindLong(_argIndex, registrationStatus);
        _argIndex = 2;
        if (startDate == null) {
          stmt.bindNull(_argIndex);
        } else {
          stmt.bindString(_argIndex, startDate);
        }
        _argIndex = 3;
        if (startTime == null) {
          stmt.bindNull(_argIndex);
        } else {
          stmt.bindString(_argIndex, startTime);
        }
        _argIndex = 4;
        stmt.bindLong(_argIndex, accountId);
        _argIndex = 5;
        // uid and collaborationId are both in the WHERE clause, so a null for either binds NULL
        // and the update matches no row.
        if (uid == null) {
          stmt.bindNull(_argIndex);
        } else {
          stmt.bindString(_argIndex, uid);
        }
        _argIndex = 6;
        if (collaborationId == null) {
          stmt.bindNull(_argIndex);
        } else {
          stmt.bindString(_argIndex, collaborationId);
        }
        try {
          database.beginTransaction();
          try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            database.endTransaction();
          }
        } finally {
          updateRegistrationStatement.release(stmt);
        }
      }
    }, arg6);
  }

  /**
   * Only rows matching all three of accountId, uid and type are removed. Rows of other types under
   * the same uid stay.
   */
  @Override
  public Object deleteByUidAndType(final long accountId, final String uid, final int type,
      final Continuation<? super Unit> arg3) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final SupportSQLiteStatement stmt = deleteByAccountUidTypeStatement.acquire();
        int _argIndex = 1;
        stmt.bindLong(_argIndex, accountId);
        _argIndex = 2;
        if (uid == null) {
          stmt.bindNull(_argIndex);
        } else {
          stmt.bindString(_argIndex, uid);
        }
        _argIndex = 3;
        stmt.bindLong(_argIndex, type);
        try {
          database.beginTransaction();
          try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            database.endTransaction();
          }
        } finally {
          deleteByAccountUidTypeStatement.release(stmt);
        }
      }
    }, arg3);
  }

  /**
   * Unlike deleteByUids, this method builds the SQL and its bindings when it is called, not when
   * the Flow is collected. Later changes to the uids array therefore do not reach the query. For
   * two uids the query takes 3 arguments: accountId at 1 and the uids at 2 and 3.
   */
  @Override
  public Flow<List<CollaborationInfoDto>> observeByUids(final long accountId,
      final String... uids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("                SELECT *");
    _stringBuilder.append("\n");
    _stringBuilder.append("                FROM CollaborationInfo");
    _stringBuilder.append("\n");
    _stringBuilder.append("                WHERE accountId = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("                AND uid IN (");
    final int _inputSize = uids.length;
    // An empty uids array leaves IN (), so every emission is an empty list.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("            ");
    final String _sql = _stringBuilder.toString();
    // The argument count is 1 + uids.length: one for the account placeholder plus one per uid.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1 + _inputSize);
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
    // Invalidation is per table, so any write to CollaborationInfo re-runs this query, including
    // writes to other accounts or uids.
    return CoroutinesRoom.createFlow(database, false, new String[]{"CollaborationInfo"}, new Callable<List<CollaborationInfoDto>>() {
      @Override
      public List<CollaborationInfoDto> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Row mapping is identical to observeByAccountId. A change to the column set must be
          // made in both loops and in both binding adapters.
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfAnalysisStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "analysisStatus");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfCollaborationId = CursorUtil.getColumnIndexOrThrow(_cursor, "collaborationId");
          final int _cursorIndexOfRegistrationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "registrationStatus");
          final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
          final List<CollaborationInfoDto> _result = new ArrayList<CollaborationInfoDto>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CollaborationInfoDto _item;
            final long _tmpAccountId;
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
            final String _tmpUid;
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _tmpUid = null;
            } else {
              _tmpUid = _cursor.getString(_cursorIndexOfUid);
            }
            final int _tmpAnalysisStatus;
            _tmpAnalysisStatus = _cursor.getInt(_cursorIndexOfAnalysisStatus);
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpCollaborationId;
            if (_cursor.isNull(_cursorIndexOfCollaborationId)) {
              _tmpCollaborationId = null;
            } else {
              _tmpCollaborationId = _cursor.getString(_cursorIndexOfCollaborationId);
            }
            final int _tmpRegistrationStatus;
            _tmpRegistrationStatus = _cursor.getInt(_cursorIndexOfRegistrationStatus);
            final String _tmpStartDate;
            if (_cursor.isNull(_cursorIndexOfStartDate)) {
              _tmpStartDate = null;
            } else {
              _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
            }
            final String _tmpStartTime;
            if (_cursor.isNull(_cursorIndexOfStartTime)) {
              _tmpStartTime = null;
            } else {
              _tmpStartTime = _cursor.getString(_cursorIndexOfStartTime);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpIcon;
            if (_cursor.isNull(_cursorIndexOfIcon)) {
              _tmpIcon = null;
            } else {
              _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
            }
            _item = new CollaborationInfoDto(_tmpAccountId,_tmpUid,_tmpAnalysisStatus,_tmpType,_tmpCollaborationId,_tmpRegistrationStatus,_tmpStartDate,_tmpStartTime,_tmpUrl,_tmpIcon);
            _result.add(_item);
          }
          return _result;
        } finally {
          // As above, the cursor is closed even when mapping throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releasing here keeps the 1 + uids.length bound arguments available for every re-query
        // until the callable is collected.
        _statement.release();
      }
    });
  }

  /**
   * All entities in the array are inserted in one transaction, so a conflict on any of them rolls
   * back the whole batch. An empty array commits a transaction with no rows.
   */
  @Override
  public Object insert(final CollaborationInfoDto[] infoList,
      final Continuation<? super Unit> arg1) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        database.beginTransaction();
        try {
          insertionAdapter.insert(infoList);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, arg1);
  }

  /**
   * Tells Room this DAO needs no type converters, since every column maps directly to long, int or
   * String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

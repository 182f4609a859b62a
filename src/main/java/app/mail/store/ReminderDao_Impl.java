/*
 * Stores message reminder notifications in the Reminder table through Room and exposes them as
 * flows. Inserts share one adapter. Deletes either reuse the shared cutoff statement or build SQL
 * with one placeholder per given value, and each write runs in its own transaction through
 * CoroutinesRoom.execute. Every read binds its query up front and passes it to observeList, which
 * reruns the query whenever Reminder changes and maps all eight columns to RemindNotificationDto.
 * String values are bound with bindString and have no null branch, so callers must supply non-null
 * strings.
 */
package app.mail.store;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.mail.dto.RemindNotificationDto;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room implementation of RemindNotificationDao; its entity RemindNotificationDto is stored in the
 * Reminder table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ReminderDao_Impl implements RemindNotificationDao {
  private final RoomDatabase __db;

  // One adapter serves both insert and insertAndGetIds, so both follow the same OR IGNORE conflict
  // rule.
  private final EntityInsertionAdapter<RemindNotificationDto> __insertionAdapterOfRemindNotificationDto;

  // A shared compiled DELETE for deleteBefore, taken with acquire and handed back with release
  // around each use.
  private final SharedSQLiteStatement __preparedStmtOfDeleteBefore;

  public ReminderDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRemindNotificationDto = new EntityInsertionAdapter<RemindNotificationDto>(__db) {
      @Override
      protected String createQuery() {
        // OR IGNORE skips a row that violates a constraint instead of failing, so a batch
        // containing duplicates still commits the rest.
        return "INSERT OR IGNORE INTO `Reminder` (`accountId`,`authenticationId`,`uid`,`mid`,`folderId`,`reminderDate`,`fromAddress`,`subject`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final RemindNotificationDto entity) {
        statement.bindLong(1, entity.getAccountId());
        statement.bindString(2, entity.getAuthenticationId());
        statement.bindString(3, entity.getUid());
        statement.bindString(4, entity.getMid());
        statement.bindString(5, entity.getFolderId());
        statement.bindLong(6, entity.getReminderDate());
        statement.bindString(7, entity.getFromAddress());
        statement.bindString(8, entity.getSubject());
      }
    };
    this.__preparedStmtOfDeleteBefore = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM Reminder WHERE reminderDate < ?";
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insert(final RemindNotificationDto[] remindNotificationDto,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          // Ignored rows are dropped without any signal; insertAndGetIds reports which rows were
          // written.
          __insertionAdapterOfRemindNotificationDto.insert(remindNotificationDto);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertAndGetIds(final RemindNotificationDto[] remindNotificationDto,
      final Continuation<? super List<Long>> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() {
        __db.beginTransaction();
        try {
          // Returns one id per input entity, in input order. executeInsert gives -1 for a row that
          // OR IGNORE skipped, so a result such as [12, -1] means only the first entity was
          // stored.
          final List<Long> _result = __insertionAdapterOfRemindNotificationDto.insertAndReturnIdsList(remindNotificationDto);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteBefore(final long specifiedTime,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBefore.acquire();
        // The comparison is strict: with specifiedTime 1000, a reminder at 999 is deleted and one
        // at 1000 is kept. release in the outer finally hands the shared statement back even if
        // the delete throws.
        _stmt.bindLong(1, specifiedTime);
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
          __preparedStmtOfDeleteBefore.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteByAccountIds(final long[] accountIds,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // Compiled fresh on each call because the IN list gets one placeholder per account id; two
        // ids give accountId IN (?,?).
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM Reminder WHERE accountId IN (");
        StringUtil.appendPlaceholders(_stringBuilder, accountIds.length);
        _stringBuilder.append(") ");
        final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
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
    }, $completion);
  }

  @Override
  public Object deleteByUids(final long accountId, final String[] uids,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM Reminder WHERE uid IN (");
        final int _inputSize = uids.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") AND accountId = ?");
        final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
        int _argIndex = 1;
        for (String _item : uids) {
          _stmt.bindString(_argIndex, _item);
          _argIndex++;
        }
        // accountId goes after the uids at 1 + input size; for example, uids a and b bind at 1 and
        // 2 and accountId at 3.
        _stmt.bindLong(1 + _inputSize, accountId);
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
  public Flow<List<RemindNotificationDto>> observeByAccountId(final long accountId) {
    // There is no ORDER BY, so the list order is whatever SQLite returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Reminder WHERE accountId = ?", 1);
    _statement.bindLong(1, accountId);
    return observeList(_statement);
  }

  @Override
  public Flow<List<RemindNotificationDto>> observeByUids(final long accountId,
      final String... uids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM Reminder WHERE uid IN (");
    final int _inputSize = uids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND accountId = ? ");
    // The argument count is the uid count plus one for accountId, which is bound last even though
    // the method takes it first.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), 1 + _inputSize);
    int _argIndex = 1;
    for (String _item : uids) {
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
    _statement.bindLong(1 + _inputSize, accountId);
    return observeList(_statement);
  }

  @Override
  public Flow<List<RemindNotificationDto>> observePageExcludingFolders(final long accountId,
      final Integer offset, final Integer limit, final String... excludeFolderIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Unlike the uid queries, accountId comes first here, so the excluded folder ids start at
    // position 2.
    _stringBuilder.append("SELECT * FROM Reminder WHERE accountId = ? AND folderId NOT IN (");
    final int _inputSize = excludeFolderIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // IFNULL turns a null limit or offset into -1. SQLite treats a negative LIMIT as no limit and
    // a negative OFFSET as zero, so passing nulls returns every matching row.
    _stringBuilder.append(") ORDER BY uid DESC LIMIT IFNULL(?, -1) OFFSET IFNULL(?, -1)");
    // For example, two excluded folders with limit 20 and offset null give 5 arguments: accountId
    // at 1, folders at 2 and 3, 20 at 4 and NULL at 5. The query then returns the first 20
    // matching rows.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), 3 + _inputSize);
    _statement.bindLong(1, accountId);
    int _argIndex = 2;
    for (String _item : excludeFolderIds) {
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
    _argIndex = 2 + _inputSize;
    // The limit is bound before the offset to follow the SQL text, although the method takes
    // offset first.
    if (limit == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, limit);
    }
    _argIndex = 3 + _inputSize;
    if (offset == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, offset);
    }
    return observeList(_statement);
  }

  private Flow<List<RemindNotificationDto>> observeList(final RoomSQLiteQuery _statement) {
    return CoroutinesRoom.createFlow(__db, false, new String[] {"Reminder"}, new Callable<List<RemindNotificationDto>>() {
      @Override
      public List<RemindNotificationDto> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are resolved once per query, before the loop, rather than for each row.
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final int _cursorIndexOfAuthenticationId = CursorUtil.getColumnIndexOrThrow(_cursor, "authenticationId");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfReminderDate = CursorUtil.getColumnIndexOrThrow(_cursor, "reminderDate");
          final int _cursorIndexOfFromAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "fromAddress");
          final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
          // Presized from the cursor count; a query with no matches gives an empty list.
          final List<RemindNotificationDto> _result = new ArrayList<RemindNotificationDto>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(new RemindNotificationDto(
                _cursor.getLong(_cursorIndexOfAccountId),
                _cursor.getString(_cursorIndexOfAuthenticationId),
                _cursor.getString(_cursorIndexOfUid),
                _cursor.getString(_cursorIndexOfMid),
                _cursor.getString(_cursorIndexOfFolderId),
                _cursor.getLong(_cursorIndexOfReminderDate),
                _cursor.getString(_cursorIndexOfFromAddress),
                _cursor.getString(_cursorIndexOfSubject)));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the query to Room's pool when the callable is finalized; until then the flow
        // reuses it on every change to Reminder.
        _statement.release();
      }
    });
  }
}

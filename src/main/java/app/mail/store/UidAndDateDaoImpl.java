/*
 * Keeps rows of account id, folder id, uid and date in the UidAndDate table and reads them back
 * per account and folder. Inserts and replacements run in transactions through adapters built once
 * in the constructor. A replacement first deletes each given row by its account, folder and uid,
 * then re-inserts the same list. Reads take a Continuation and return either the largest uid in a
 * folder or the folder's uid and date pairs, newest first, each using a one-shot statement
 * released after its query. Deletion across several accounts builds its SQL on each call, with one
 * placeholder per id.
 */
package app.mail.store;

import android.database.Cursor;
import android.os.CancellationSignal;

import app.mail.dto.UidAndDateDto;
import app.mail.model.UidAndDate;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.CoroutinesRoom;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UidAndDateDaoImpl implements MessageUidDateDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UidAndDateDto> __insertionAdapterOfUidAndDateDto;

  // Matches on accountId, folderId and uid only, so the date is ignored when deleting.
  private final EntityDeletionOrUpdateAdapter<UidAndDateDto> __deletionAdapterOfUidAndDateDto;

  public UidAndDateDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUidAndDateDto = new EntityInsertionAdapter<UidAndDateDto>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `UidAndDate` (`accountId`,`folderId`,`uid`,`date`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, UidAndDateDto entity) {
        // Position 2 takes NULL for a null folder id; uid and date are primitives and are bound
        // directly.
        statement.bindLong(1, entity.getAccountId());
        if (entity.getFolderId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFolderId());
        }
        statement.bindLong(3, entity.getUid());
        statement.bindLong(4, entity.getDate());
      }
    };
    this.__deletionAdapterOfUidAndDateDto = new EntityDeletionOrUpdateAdapter<UidAndDateDto>(__db) {
      @Override
      protected String createQuery() {
        // With a null folder id, `folderId = ?` compares against NULL, which matches no row in
        // SQL, so such entries are not deleted.
        return "DELETE FROM `UidAndDate` WHERE `accountId` = ? AND `folderId` = ? AND `uid` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, UidAndDateDto entity) {
        statement.bindLong(1, entity.getAccountId());
        if (entity.getFolderId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFolderId());
        }
        statement.bindLong(3, entity.getUid());
      }
    };
  }

  @Override
  public Object insertUidAndDates(final List<UidAndDateDto> uidAndDates,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole list goes in under one transaction, so a failure on any item rolls back all
          // earlier inserts from the same call.
          __insertionAdapterOfUidAndDateDto.insert(uidAndDates);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object replaceUidAndDates(final List<UidAndDateDto> uidAndDates,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Deletes run before inserts within one transaction, so readers never see the list
          // half-replaced. handleMultiple deletes each entity by its three key columns.
          __deletionAdapterOfUidAndDateDto.handleMultiple(uidAndDates);
          __insertionAdapterOfUidAndDateDto.insert(uidAndDates);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object countByFolder(final long accountId, final String folderId,
      Continuation<? super Long> continuation) {
    // Returns the largest uid in the folder, not a row count: for uids 5, 9 and 12 the result is
    // 12. With no matching rows, IFNULL turns the NULL from MAX into 0, and a null folderId
    // matches nothing, so it also gives 0.
    final String _sql = "\n"
            + "                SELECT IFNULL(MAX(uid), 0)\n"
            + "                FROM UidAndDate\n"
            + "                WHERE accountId = ?\n"
            + "                And folderId = ?\n"
            + "            ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    _argIndex = 2;
    if (folderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderId);
    }
    // The signal lets Room abort the query if the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getLong(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // Released in the finally block because this statement serves this one call only.
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteByAccountIds(final long[] accountIds,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The SQL is built inside the Callable because the number of placeholders depends on the
        // array length: three ids give IN (?,?,?).
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM UidAndDate WHERE accountId IN (");
        final int _inputSize = accountIds.length;
        // One placeholder per account id
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Bind positions start at 1 and follow the array order.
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

  @Override
  public Object getFolderMessages(final long accountId, final String folderId,
      Continuation<? super List<UidAndDate>> continuation) {
    // Orders by newest date first, and rows sharing a date by ascending uid. For example, (uid 3,
    // date 100), (uid 1, date 100) and (uid 2, date 200) come out as uid 2, 1, 3.
    final String _sql = "\n"
            + "                SELECT uid, date\n"
            + "                FROM UidAndDate\n"
            + "                WHERE accountId = ?\n"
            + "                And folderId = ?\n"
            + "                ORDER BY date DESC, uid ASC\n"
            + "            ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    _argIndex = 2;
    if (folderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<UidAndDate>>() {
      @Override
      public List<UidAndDate> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Pre-sizing with the cursor count avoids regrowth. An empty folder yields an empty
          // list, not null.
          List<UidAndDate> result = new ArrayList<>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final long _tmpUid;
            // Columns are read by position 0 and 1 to match the SELECT uid, date order, so
            // reordering the SELECT would swap the values.
            _tmpUid = _cursor.getLong(0);
            final long _tmpDate;
            _tmpDate = _cursor.getLong(1);
            final UidAndDate _item = new UidAndDate(_tmpUid, _tmpDate);
            result.add(_item);
          }
          return result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Empty because every column maps to a long or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

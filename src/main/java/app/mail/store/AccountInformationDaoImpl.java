/*
 * Reads and writes rows of the AccountInformation table through Room for AccountInformationDao.
 * The constructor builds an insert adapter, an update adapter and a shared delete statement, all
 * tied to the one RoomDatabase passed in. The suspend methods hand a Callable to
 * CoroutinesRoom.execute and return once it has run. observeByAccountId returns a Flow whose query
 * reruns whenever Room reports AccountInformation as changed. Each write opens its own
 * transaction, so a thrown failure leaves the table as it was. The nine columns appear in the same
 * order in both bind methods and in the row mapper, and all three must stay in step with the
 * table.
 */
package app.mail.store;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import app.mail.dto.AccountInformationDto;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class AccountInformationDaoImpl implements AccountInformationDao {
  /**
   * Database that owns every adapter and statement in this class; it also supplies the
   * transactions and change tracking used below.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole entities with the INSERT OR REPLACE query below; insert(...) binds and runs that
   * query once per entity.
   */
  private final EntityInsertionAdapter<AccountInformationDto> __insertionAdapterOfAccountInformationDto;

  /**
   * Rewrites an existing row, found by its _id, with every column taken from the entity.
   */
  private final EntityDeletionOrUpdateAdapter<AccountInformationDto> __updateAdapterOfAccountInformationDto;

  /**
   * One compiled DELETE shared between calls; each acquire() must be paired with a release() to
   * hand it back.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByAccountId;

  public AccountInformationDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAccountInformationDto = new EntityInsertionAdapter<AccountInformationDto>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL, so 0 marks a row without an id yet. Nonzero ids
        // are inserted unchanged. OR REPLACE deletes the row that clashes on a constraint and
        // inserts this one. The nine columns, placeholders and bind indexes must stay
        // aligned.
        return "INSERT OR REPLACE INTO `AccountInformation` (`_id`,`accountId`,`originalId`,`mailAddress`,`mailAddressName`,`type`,`fromAllowed`,`colorIndicator`,`replyTo`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final AccountInformationDto entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getAccountId());
        // Each nullable string binds NULL when absent, so a missing value stays NULL in the row
        // rather than being stored as text.
        if (entity.getOriginalId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getOriginalId());
        }
        if (entity.getMailAddress() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getMailAddress());
        }
        if (entity.getMailAddressName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getMailAddressName());
        }
        if (entity.getType() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getType());
        }
        // SQLite has no boolean type, so fromAllowed is stored as 1 or 0; the reader turns any
        // nonzero value back into true.
        final int _tmp = entity.isFromAllowed() ? 1 : 0;
        statement.bindLong(7, _tmp);
        if (entity.getColorIndicator() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getColorIndicator());
        }
        if (entity.getReplyTo() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getReplyTo());
        }
      }
    };
    this.__updateAdapterOfAccountInformationDto = new EntityDeletionOrUpdateAdapter<AccountInformationDto>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `AccountInformation` SET `_id` = ?,`accountId` = ?,`originalId` = ?,`mailAddress` = ?,`mailAddressName` = ?,`type` = ?,`fromAllowed` = ?,`colorIndicator` = ?,`replyTo` = ? WHERE `_id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final AccountInformationDto entity) {
        // Indexes 1 to 9 fill the SET list in the same order the insert binding uses.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getAccountId());
        if (entity.getOriginalId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getOriginalId());
        }
        if (entity.getMailAddress() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getMailAddress());
        }
        if (entity.getMailAddressName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getMailAddressName());
        }
        if (entity.getType() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getType());
        }
        final int _tmp = entity.isFromAllowed() ? 1 : 0;
        statement.bindLong(7, _tmp);
        if (entity.getColorIndicator() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getColorIndicator());
        }
        if (entity.getReplyTo() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getReplyTo());
        }
        // Index 10 is the WHERE `_id` = ? key, so the row changed is the one whose _id equals the
        // entity's id; if no row has that id, nothing is updated.
        statement.bindLong(10, entity.getId());
      }
    };
    this.__preparedStmtOfDeleteByAccountId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every AccountInformation row of one account; the single placeholder is bound on
        // each call in deleteByAccountId.
        final String _query = "\n"
                + "                DELETE\n"
                + "                FROM AccountInformation\n"
                + "                WHERE accountId = ?\n"
                + "            ";
        return _query;
      }
    };
  }

  @Override
  public Object deleteByAccountId(final long accountId, final Continuation<? super Unit> $completion) {
    // The true argument marks the work as transactional for CoroutinesRoom; the call suspends
    // until the delete has run and then yields Unit.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAccountId.acquire();
        int _argIndex = 1;
        // The account id is bound before the transaction opens; the statement keeps that binding
        // until it executes.
        _stmt.bindLong(_argIndex, accountId);
        try {
          __db.beginTransaction();
          try {
            // Deletes every row whose accountId matches; matching zero rows is not an error.
            _stmt.executeUpdateDelete();
            // Success is marked before endTransaction so that the delete commits; if the delete
            // throws, this line is skipped and endTransaction rolls the delete back.
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Released in the outer finally so the shared statement goes back to its owner even when
          // the transaction throws.
          __preparedStmtOfDeleteByAccountId.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object insertAccountInformation(final AccountInformationDto[] accounts,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // All entities in the array go in under one transaction: if any insert throws, none of
        // them is kept. An empty array commits nothing.
        __db.beginTransaction();
        try {
          __insertionAdapterOfAccountInformationDto.insert(accounts);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<AccountInformationDto>> observeByAccountId(final long accountId) {
    final String _sql = "\n"
            + "                SELECT *\n"
            + "                FROM AccountInformation\n"
            + "                WHERE accountId = ?\n"
            + "            ";
    // Taken from Room's query pool and bound once here, outside the callable, so every rerun of
    // the Flow reuses the same bound account id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    // The table name tells Room which table's changes rerun the callable, and each rerun emits a
    // new list; false means the read runs without a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"AccountInformation"}, new Callable<List<AccountInformationDto>>() {
      @Override
      public List<AccountInformationDto> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so the order of SELECT * does not matter; a missing
          // column throws IllegalArgumentException.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final int _cursorIndexOfOriginalId = CursorUtil.getColumnIndexOrThrow(_cursor, "originalId");
          final int _cursorIndexOfMailAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "mailAddress");
          final int _cursorIndexOfMailAddressName = CursorUtil.getColumnIndexOrThrow(_cursor, "mailAddressName");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfFromAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "fromAllowed");
          final int _cursorIndexOfColorIndicator = CursorUtil.getColumnIndexOrThrow(_cursor, "colorIndicator");
          final int _cursorIndexOfReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "replyTo");
          // Presized to the row count; a query that matches no rows yields an empty list, not
          // null.
          final List<AccountInformationDto> _result = new ArrayList<AccountInformationDto>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AccountInformationDto _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpAccountId;
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
            final String _tmpOriginalId;
            if (_cursor.isNull(_cursorIndexOfOriginalId)) {
              _tmpOriginalId = null;
            } else {
              _tmpOriginalId = _cursor.getString(_cursorIndexOfOriginalId);
            }
            final String _tmpMailAddress;
            if (_cursor.isNull(_cursorIndexOfMailAddress)) {
              _tmpMailAddress = null;
            } else {
              _tmpMailAddress = _cursor.getString(_cursorIndexOfMailAddress);
            }
            final String _tmpMailAddressName;
            if (_cursor.isNull(_cursorIndexOfMailAddressName)) {
              _tmpMailAddressName = null;
            } else {
              _tmpMailAddressName = _cursor.getString(_cursorIndexOfMailAddressName);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final boolean _tmpFromAllowed;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFromAllowed);
            // Any nonzero stored value reads as true: 1 and 2 both give true, and only 0 gives
            // false.
            _tmpFromAllowed = _tmp != 0;
            final String _tmpColorIndicator;
            if (_cursor.isNull(_cursorIndexOfColorIndicator)) {
              _tmpColorIndicator = null;
            } else {
              _tmpColorIndicator = _cursor.getString(_cursorIndexOfColorIndicator);
            }
            final String _tmpReplyTo;
            if (_cursor.isNull(_cursorIndexOfReplyTo)) {
              _tmpReplyTo = null;
            } else {
              _tmpReplyTo = _cursor.getString(_cursorIndexOfReplyTo);
            }
            // Arguments follow the column order of the bind methods, from id through replyTo.
            _item = new AccountInformationDto(_tmpId,_tmpAccountId,_tmpOriginalId,_tmpMailAddress,_tmpMailAddressName,_tmpType,_tmpFromAllowed,_tmpColorIndicator,_tmpReplyTo);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is freed even if a column lookup throws.
          _cursor.close();
        }
      }

      // Returns the pooled query once this callable is garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns an empty, immutable list: every column here maps to a long, integer or string without
   * a type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

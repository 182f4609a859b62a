/*
 * Reads and writes parent–child account links in the AccountAssociation table through Room. The
 * constructor builds the insert adapter once and every method reuses it along with the shared
 * RoomDatabase. The suspend-style writers hand a Callable and the caller's Continuation to
 * CoroutinesRoom.execute and open and close their own transaction inside it. The three observe
 * methods bind their query once and return a Flow that Room re-runs whenever the
 * accountAssociation or account table changes. They differ only in which side of the link is
 * joined to account and whether accounts with deleteFlag 1 are left out.
 */
package app.mail.store;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.CoroutinesRoom;

import app.mail.dto.AccountAssociationDto;

import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import androidx.room.RoomDatabaseKt;
import androidx.room.util.CursorUtil;
import androidx.room.util.StringUtil;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AccountAssociationDaoImpl implements AccountAssociationDao {
  // Every adapter, query, cursor and transaction in this class goes through this one database
  // handle.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AccountAssociationDto> __insertionAdapterOfAccountAssociationDto;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByIds;

  public AccountAssociationDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAccountAssociationDto = new EntityInsertionAdapter<AccountAssociationDto>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a DTO built with id 0 is written with a NULL
        // _id instead of 0. Any other id, say 7, is written as given, and OR REPLACE replaces
        // whatever existing row it conflicts with.
        return "INSERT OR REPLACE INTO `AccountAssociation` (`_id`,`parentAccountId`,`childAccountId`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final AccountAssociationDto entity) {
        // Indices 1–3 follow the column order in createQuery, and the id passes through the nullif
        // above.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getParentAccountId());
        statement.bindLong(3, entity.getChildAccountId());
      }
    };
    this.__preparedStmtOfDeleteByIds = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM accountAssociation WHERE _id = ?";
        return _query;
      }
    };
  }

  @Override
  public Object insertAssociation(final AccountAssociationDto association,
      final Continuation<? super Long> $completion) {
    // Passing true has Room run the callable in its transaction context. The Object return follows
    // the Kotlin suspend convention: it is either the result or a suspension marker.
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        // __db.setTransactionSuccessful() is reached only if the insert returns normally, while __db.endTransaction() in the finally
        // runs on both paths. Keep __db.setTransactionSuccessful() as the last step inside the try.
        __db.beginTransaction();
        try {
          // insertAndReturnId yields the SQLite row id of the written row, boxed as Long for the
          // Continuation.
          final Long _result = __insertionAdapterOfAccountAssociationDto.insertAndReturnId(association);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<AccountAssociationDto>> observeByChildAccountId(final long childAccountId) {
    // Keeps only links whose parent account row exists and whose deleteFlag is not 1. Because !=
    // gives NULL when deleteFlag is NULL, a parent with a NULL deleteFlag is dropped as well.
    final String _sql = "\n"
            + "            SELECT association.*\n"
            + "            FROM accountAssociation AS association\n"
            + "            INNER JOIN account ON association.parentAccountId = account._id\n"
            + "            WHERE association.childAccountId = ? AND account.deleteFlag != 1\n"
            + "        ";
    // The statement is acquired and bound once here and then reused on every re-run of the
    // callable below. Its declared argument count of 1 matches the single placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, childAccountId);
    // false runs the query outside a transaction. Both joined tables are listed, so a change to
    // either one, such as an account's deleteFlag, causes a new emission.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"accountAssociation", "account"},
        new Callable<List<AccountAssociationDto>>() {
          @Override
          public List<AccountAssociationDto> call() throws Exception {
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
              // Columns are looked up by name because association.* fixes no order. A missing
              // column makes getColumnIndexOrThrow throw.
              final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
              final int _cursorIndexOfParentAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentAccountId");
              final int _cursorIndexOfChildAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "childAccountId");
              // The list is pre-sized to the row count, and no rows gives an empty list rather
              // than null.
              final List<AccountAssociationDto> _result = new ArrayList<AccountAssociationDto>(_cursor.getCount());
              while (_cursor.moveToNext()) {
                final AccountAssociationDto _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final long _tmpParentAccountId;
                _tmpParentAccountId = _cursor.getLong(_cursorIndexOfParentAccountId);
                final long _tmpChildAccountId;
                _tmpChildAccountId = _cursor.getLong(_cursorIndexOfChildAccountId);
                _item = new AccountAssociationDto(_tmpId,_tmpParentAccountId,_tmpChildAccountId);
                _result.add(_item);
              }
              return _result;
            } finally {
              // The cursor is closed after every run, even if reading throws, while the bound
              // statement stays open for the next run.
              _cursor.close();
            }
          }

          @Override
          protected void finalize() {
            // The bound statement is released only when this Callable is finalized, since the Flow
            // may re-run it at any time until then.
            _statement.release();
          }
        });
  }

  @Override
  public Flow<List<AccountAssociationDto>> observeByParentAccountId(final long parentAccountId) {
    // Joins on the child account with no deleteFlag filter, so children of every deleteFlag value
    // are returned as long as their account row exists.
    final String _sql = "\n"
            + "        SELECT association.*\n"
            + "        FROM accountAssociation AS association\n"
            + "        INNER JOIN account ON association.childAccountId = account._id\n"
            + "        WHERE association.parentAccountId = ?\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentAccountId);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"accountAssociation", "account"},
        new Callable<List<AccountAssociationDto>>() {
          @Override
          public List<AccountAssociationDto> call() throws Exception {
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
              final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
              final int _cursorIndexOfParentAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentAccountId");
              final int _cursorIndexOfChildAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "childAccountId");
              final List<AccountAssociationDto> _result = new ArrayList<AccountAssociationDto>(_cursor.getCount());
              while (_cursor.moveToNext()) {
                final AccountAssociationDto _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final long _tmpParentAccountId;
                _tmpParentAccountId = _cursor.getLong(_cursorIndexOfParentAccountId);
                final long _tmpChildAccountId;
                _tmpChildAccountId = _cursor.getLong(_cursorIndexOfChildAccountId);
                _item = new AccountAssociationDto(_tmpId,_tmpParentAccountId,_tmpChildAccountId);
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
  public Object deleteByIds(final long[] ids, final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Rows are matched on childAccountId, not on _id: each value in ids is compared with the
        // child column.
        _stringBuilder.append("DELETE FROM accountAssociation WHERE childAccountId in (");
        final int _inputSize = ids.length;
        // One placeholder per element. Three ids give "in (?,?,?)", bound at indices 1 to 3, and
        // an empty array gives "in ()" with nothing bound.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The SQL is built and bound before __db.beginTransaction(). A failure here happens outside the
        // try/finally below.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (long _item : ids) {
          _stmt.bindLong(_argIndex, _item);
          _argIndex++;
        }
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns the number of rows removed, which becomes the Integer
          // result.
          final Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<AccountAssociationDto>> observeAllByParentAccountId(final long parentAccountId) {
    // Same child-side join as observeByParentAccountId, but it also drops children whose
    // deleteFlag is 1 or NULL.
    final String _sql = "\n"
            + "        SELECT association.*\n"
            + "        FROM accountAssociation AS association\n"
            + "        INNER JOIN account ON association.childAccountId = account._id\n"
            + "        WHERE association.parentAccountId = ?\n"
            + "        AND account.deleteFlag != 1\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentAccountId);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"accountAssociation", "account"},
        new Callable<List<AccountAssociationDto>>() {
          @Override
          public List<AccountAssociationDto> call() throws Exception {
            final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
            try {
              final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
              final int _cursorIndexOfParentAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentAccountId");
              final int _cursorIndexOfChildAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "childAccountId");
              final List<AccountAssociationDto> _result = new ArrayList<AccountAssociationDto>(_cursor.getCount());
              while (_cursor.moveToNext()) {
                final AccountAssociationDto _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final long _tmpParentAccountId;
                _tmpParentAccountId = _cursor.getLong(_cursorIndexOfParentAccountId);
                final long _tmpChildAccountId;
                _tmpChildAccountId = _cursor.getLong(_cursorIndexOfChildAccountId);
                _item = new AccountAssociationDto(_tmpId,_tmpParentAccountId,_tmpChildAccountId);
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
  public Object insertOverrodeOnChildAccountId(final AccountAssociationDto association,
      final Continuation<? super Long> $completion) {
    // Runs the interface's default implementation inside a database transaction.
    return RoomDatabaseKt.withTransaction(__db, __cont -> AccountAssociationDao.DefaultImpls.insertOverrodeOnChildAccountId(AccountAssociationDaoImpl.this, association, __cont), $completion);
  }

  // Returns no type converters, since every column bound or read here is a long.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

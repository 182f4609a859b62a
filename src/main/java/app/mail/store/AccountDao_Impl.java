/*
 * Room data access for the Account table. Suspend writes run through CoroutinesRoom.execute inside
 * a transaction, and reads return Flows that run their query again whenever the Account table
 * changes. Inserts and updates share bindAccount for the seven columns, two shared statements
 * delete a row by _id, and every read maps rows with readAccount. observeOne and observeList keep
 * the acquired query for the Flow's lifetime and give it back to Room's pool only when their
 * Callable is finalized.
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
import androidx.sqlite.db.SupportSQLiteStatement;
import app.mail.dto.AccountDto;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room implementation of AccountDao; its entity AccountDto is stored in the Account table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AccountDao_Impl implements AccountDao {
  // Database against which every adapter, shared statement and Flow below is created and run.
  private final RoomDatabase __db;

  // INSERT OR REPLACE means a row whose _id already exists is replaced instead of failing the
  // insert.
  private final EntityInsertionAdapter<AccountDto> __insertionAdapterOfAccountDto;

  // UPDATE OR ABORT stops the statement on a constraint conflict; rows are matched by the entity's
  // _id.
  private final EntityDeletionOrUpdateAdapter<AccountDto> __updateAdapterOfAccountDto;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAccountById;

  private final SharedSQLiteStatement __preparedStmtOfClearAccountData;

  public AccountDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAccountDto = new EntityInsertionAdapter<AccountDto>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) sends an _id of 0 as NULL so that SQLite assigns a new rowid, which
        // insertAccount returns. For example, _id 5 is bound as 5 and replaces any existing row 5,
        // while _id 0 becomes NULL and gets a fresh id.
        return "INSERT OR REPLACE INTO `Account` (`_id`,`mailAddress`,`authenticationId`,`name`,`accountType`,`deleteFlag`,`selected`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final AccountDto entity) {
        bindAccount(statement, entity);
      }
    };
    this.__updateAdapterOfAccountDto = new EntityDeletionOrUpdateAdapter<AccountDto>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `Account` SET `_id` = ?,`mailAddress` = ?,`authenticationId` = ?,`name` = ?,`accountType` = ?,`deleteFlag` = ?,`selected` = ? WHERE `_id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final AccountDto entity) {
        bindAccount(statement, entity);
        // Parameter 8 is the WHERE key. Parameter 1 also writes _id, so an update keeps the id it
        // matched on.
        statement.bindLong(8, entity.get_id());
      }
    };
    this.__preparedStmtOfDeleteAccountById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Account` WHERE _id = ?;";
      }
    };
    this.__preparedStmtOfClearAccountData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The SQL is the same as the delete-by-id statement, so clearAccountData removes the whole
        // Account row with this _id, just as deleteAccountById does.
        return "DELETE FROM `Account` WHERE _id = ?;";
      }
    };
  }

  // Binds parameters 1 to 7 in the column order shared by the insert and update queries. Booleans
  // are written as 1 or 0, which matches the != 0 test in readAccount.
  private static void bindAccount(final SupportSQLiteStatement statement, final AccountDto entity) {
    statement.bindLong(1, entity.get_id());
    statement.bindString(2, entity.getMailAddress());
    statement.bindString(3, entity.getAuthenticationId());
    statement.bindString(4, entity.getName());
    statement.bindLong(5, entity.getAccountType());
    statement.bindLong(6, entity.getDeleteFlag() ? 1 : 0);
    statement.bindLong(7, entity.getSelected() ? 1 : 0);
  }

  // Returns an empty list because every column is a plain long, string or 0/1 flag, so no type
  // converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insertAccount(final AccountDto account,
      final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      public Long call() {
        __db.beginTransaction();
        try {
          // Returns the rowid of the inserted or replacing row. If an exception escapes before
          // setTransactionSuccessful, the transaction rolls back.
          final Long _result = __insertionAdapterOfAccountDto.insertAndReturnId(account);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insertAccounts(final AccountDto[] accountDtos,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        __db.beginTransaction();
        try {
          // The whole array is written in one transaction, so a failure on any element leaves none
          // of the elements stored.
          __insertionAdapterOfAccountDto.insert(accountDtos);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateAccounts(final AccountDto[] accounts,
      final Continuation<? super Integer> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
      @Override
      public Integer call() {
        int _total = 0;
        __db.beginTransaction();
        try {
          // handleMultiple adds up the rows changed for each entity; an entity whose _id has no
          // row adds 0 to the total.
          _total += __updateAdapterOfAccountDto.handleMultiple(accounts);
          __db.setTransactionSuccessful();
          return _total;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteAccountById(final long accountId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // The statement is borrowed from a shared pool and bound before the transaction opens. The
        // outer finally returns it to the pool even if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAccountById.acquire();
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
          __preparedStmtOfDeleteAccountById.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object clearAccountData(final long accountId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAccountData.acquire();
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
          __preparedStmtOfClearAccountData.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Flow<AccountDto> observeByName(final String name) {
    // LIKE makes % and _ in name act as wildcards, and SQLite compares ASCII letters
    // case-insensitively. More than one row can therefore match, but observeOne emits only the
    // first.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from `Account` where mailAddress like ?;", 1);
    _statement.bindString(1, name);
    return observeOne(_statement);
  }

  @Override
  public Flow<List<AccountDto>> observeAllAccounts() {
    // Uses the same query as observeAccounts. Both emit rows with deleteFlag set, unlike
    // observeActiveAccounts.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from `Account`;", 0);
    return observeList(_statement);
  }

  @Override
  public Flow<AccountDto> observeFirstAccount() {
    // Emits the account with the smallest _id, or null when the table is empty.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from `Account` order by _id limit 1;", 0);
    return observeOne(_statement);
  }

  @Override
  public Flow<List<AccountDto>> observeAccounts() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from `Account`;", 0);
    return observeList(_statement);
  }

  @Override
  public Flow<AccountDto> observeAccountById(final long id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from `Account` where _id = ? ;", 1);
    _statement.bindLong(1, id);
    return observeOne(_statement);
  }

  @Override
  public Flow<List<AccountDto>> observeActiveAccounts() {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM `Account` WHERE deleteFlag = 0;", 0);
    return observeList(_statement);
  }

  @Override
  public Flow<AccountDto> observeByAuthenticationId(final String authenticationId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from `Account` where authenticationId = ?;", 1);
    _statement.bindString(1, authenticationId);
    return observeOne(_statement);
  }

  private Flow<AccountDto> observeOne(final RoomSQLiteQuery _statement) {
    // Passing false runs the query outside a transaction. The table list makes the Flow run the
    // query again after any write to Account.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"Account"}, new Callable<AccountDto>() {
      @Override
      public AccountDto call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // When no row matches, the Flow emits null rather than throwing, so observers must
          // handle a missing account.
          return _cursor.moveToFirst() ? readAccount(_cursor) : null;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query goes back to Room's pool only when this Callable is garbage-collected, because
        // the Flow may run it any number of times before then.
        _statement.release();
      }
    });
  }

  private Flow<List<AccountDto>> observeList(final RoomSQLiteQuery _statement) {
    return CoroutinesRoom.createFlow(__db, false, new String[] {"Account"}, new Callable<List<AccountDto>>() {
      @Override
      public List<AccountDto> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getCount sizes the list in advance. An empty table gives an empty list, never null.
          final List<AccountDto> _result = new ArrayList<AccountDto>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(readAccount(_cursor));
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

  private static AccountDto readAccount(final Cursor _cursor) {
    // Columns are found by name, so the column order of SELECT * does not matter; a missing column
    // makes getColumnIndexOrThrow throw IllegalArgumentException.
    return new AccountDto(
        _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "_id")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "mailAddress")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "authenticationId")),
        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "name")),
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "accountType")),
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "deleteFlag")) != 0,
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "selected")) != 0);
  }
}

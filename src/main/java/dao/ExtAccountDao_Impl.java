/*
 * Runs the ExtAccount delete of one ID for a suspending caller. CoroutinesRoom.execute runs it off
 * the caller's thread, inside a write transaction, and each call reuses one prepared statement.
 */
package dao;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ExtAccountDao_Impl implements ExtAccountDao {
  private final RoomDatabase __db;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByYid;

  public ExtAccountDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // The statement is built once and shared; acquire and release in deleteByYid lend it to one
    // call at a time.
    this.__preparedStmtOfDeleteByYid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ExtAccount WHERE yid = ?";
        return _query;
      }
    };
  }

  @Override
  public Object deleteByYid(final String yid, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByYid.acquire();
        int _argIndex = 1;
        // A null yid binds NULL, and yid = NULL matches no row in SQL, so nothing is deleted.
        if (yid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, yid);
        }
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
          // Released in the outer finally so the shared statement goes back even when the delete
          // or the transaction throws.
          __preparedStmtOfDeleteByYid.release(_stmt);
        }
      }
    }, $completion);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

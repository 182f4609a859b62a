/*
 * Writes and removes rows of the Signature table through Room, as the YidDao implementation. The
 * constructor prepares an insert adapter, an update adapter and a shared delete statement on the
 * given database. deleteByYid runs that delete inside a transaction through CoroutinesRoom. The
 * insert here uses OR ABORT, so a constraint clash throws instead of replacing the stored row.
 */
package app.mail.store;

import androidx.room.CoroutinesRoom;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import app.mail.dto.SignatureDto;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class SignatureDaoImpl implements YidDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SignatureDto> __insertionAdapterOfSignatureDto;

  private final EntityDeletionOrUpdateAdapter<SignatureDto> __updateAdapterOfSignatureDto;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByYid;

  public SignatureDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSignatureDto = new EntityInsertionAdapter<SignatureDto>(__db) {
      @Override
      protected String createQuery() {
        // An entity id of 0 is written as NULL through nullif(?, 0), so 0 stands for a signature
        // that has no id yet; any other id is stored as given. OR ABORT cancels the statement and
        // throws on a constraint clash.
        return "INSERT OR ABORT INTO `Signature` (`_id`,`address`,`text`,`textType`,`active`,`yid`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final SignatureDto entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getAddress() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getAddress());
        }
        if (entity.getText() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getText());
        }
        if (entity.getTextType() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getTextType());
        }
        // active is stored as 1 or 0, since SQLite has no boolean type.
        final int _tmp = entity.isActive() ? 1 : 0;
        statement.bindLong(5, _tmp);
        if (entity.getYid() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getYid());
        }
      }
    };
    this.__updateAdapterOfSignatureDto = new EntityDeletionOrUpdateAdapter<SignatureDto>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `Signature` SET `_id` = ?,`address` = ?,`text` = ?,`textType` = ?,`active` = ?,`yid` = ? WHERE `_id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final SignatureDto entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getAddress() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getAddress());
        }
        if (entity.getText() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getText());
        }
        if (entity.getTextType() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getTextType());
        }
        final int _tmp = entity.isActive() ? 1 : 0;
        statement.bindLong(5, _tmp);
        if (entity.getYid() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getYid());
        }
        // Index 7 fills WHERE `_id` = ?, so the row changed is the one with the entity's id; if no
        // row has that id, nothing is updated.
        statement.bindLong(7, entity.getId());
      }
    };
    this.__preparedStmtOfDeleteByYid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "\n"
                + "                DELETE\n"
                + "                FROM Signature\n"
                + "                WHERE yid = ?\n"
                + "            ";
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
        // A null yid binds NULL, and `yid = NULL` is never true in SQL, so such a call deletes no
        // rows.
        if (yid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, yid);
        }
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            // Success is marked before endTransaction so that the delete commits; a throw skips
            // this line, and the delete is rolled back.
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Released in the outer finally so the shared statement goes back even when the
          // transaction throws.
          __preparedStmtOfDeleteByYid.release(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * Empty, immutable list: the Signature columns bind as longs or strings without type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

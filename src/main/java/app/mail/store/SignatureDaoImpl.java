package app.mail.store;

import androidx.room.CoroutinesRoom;

import a4.i_2;
import a4.j_2;
import a4.r_2;
import a4.z_2;
import app.mail.dto.SignatureDto;
import e4.k_2;
import kq.e0_2;
import oq.d_2;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Data access for the Signature table, including deletion of all rows that share a yid.
 */
public final class SignatureDaoImpl implements YidDao {
  private final r_2 __db;

  private final j_2<SignatureDto> __insertionAdapterOfSignatureDto;

  private final i_2<SignatureDto> __updateAdapterOfSignatureDto;

  private final z_2 __preparedStmtOfDeleteByYid;

  public SignatureDaoImpl(final r_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfSignatureDto = new j_2<SignatureDto>(__db) {
      @Override
      protected String e() {
        // nullif(?, 0) turns an id of 0 into NULL, so 0 means "no id yet". Any other id is
        // inserted as given. OR ABORT makes a clashing row fail the statement with an error
        // instead of replacing the existing row.
        return "INSERT OR ABORT INTO `Signature` (`_id`,`address`,`text`,`textType`,`active`,`yid`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      protected void i(final k_2 statement,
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
        // Booleans are stored as the integers 1 and 0.
        final int _tmp = entity.isActive() ? 1 : 0;
        statement.bindLong(5, _tmp);
        if (entity.getYid() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getYid());
        }
      }
    };
    this.__updateAdapterOfSignatureDto = new i_2<SignatureDto>(__db) {
      @Override
      protected String e() {
        // Placeholder 7 repeats the entity's id. The row is matched by its current id, and its _id
        // is rewritten to that same value. An id with no matching row updates nothing.
        return "UPDATE OR ABORT `Signature` SET `_id` = ?,`address` = ?,`text` = ?,`textType` = ?,`active` = ?,`yid` = ? WHERE `_id` = ?";
      }

      @Override
      protected void i(final k_2 statement,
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
        statement.bindLong(7, entity.getId());
      }
    };
    this.__preparedStmtOfDeleteByYid = new z_2(__db) {
      @Override
      public String e() {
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
  public Object deleteByYid(final String yid, final d_2<? super e0_2> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<e0_2>() {
      @Override
      public e0_2 call() {
        final k_2 _stmt = __preparedStmtOfDeleteByYid.b();
        int _argIndex = 1;
        if (yid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, yid);
        }
        // h(_stmt) runs in the outer finally on every path. E() is reached only after the delete
        // returns, and j() runs even when it throws.
        try {
          __db.e();
          try {
            _stmt.executeUpdateDelete();
            __db.E();
            return e0_2.a;
          } finally {
            __db.j();
          }
        } finally {
          __preparedStmtOfDeleteByYid.h(_stmt);
        }
      }
    }, $completion);
  }

  /**
   * No type converters are needed because every column maps to a long, a string or an integer
   * flag.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

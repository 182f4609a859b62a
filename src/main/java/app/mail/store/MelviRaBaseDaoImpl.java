/*
 * Stores and reads rows of the LOCAL_DRAFT_BASES table one account id at a time, mapping each row
 * to and from a MelviRaBaseDto with sixteen columns. The constructor builds two reusable write
 * pieces: an INSERT OR REPLACE adapter and a shared DELETE statement. Suspend-style methods that
 * take a Continuation run each of them inside a transaction. Reads are returned as Flows that Room
 * re-runs whenever LOCAL_DRAFT_BASES changes: one gives the first matching row or null, the other
 * whether any row exists. Every member works against the RoomDatabase passed to the constructor.
 */
package app.mail.store;

import android.database.Cursor;

import app.mail.dto.MelviRaBaseDto;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.CoroutinesRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MelviRaBaseDaoImpl implements MelviRaBaseDao {
  // Database that every statement and transaction in this class runs against, held for the
  // object's whole lifetime.
  private final RoomDatabase __db;

  // Compiled once and reused for every insert; it binds a MelviRaBaseDto into the sixteen
  // placeholders of its query.
  private final EntityInsertionAdapter<MelviRaBaseDto> __insertionAdapterOfMelviRaBaseDto;

  // One reusable compiled DELETE; each acquire must be paired with a release so the next caller
  // can reuse the statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByAccountId;

  public MelviRaBaseDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMelviRaBaseDto = new EntityInsertionAdapter<MelviRaBaseDto>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE makes a row that clashes with an existing key overwrite that row instead of
        // failing, so saving the same row twice updates it. The column order here fixes bind
        // positions 1 to 16 below.
        return "INSERT OR REPLACE INTO `LOCAL_DRAFT_BASES` (`account_id`,`original_folder_id`,`compose_session_id`,`send_message_type`,`send_message_mid`,`from_address`,`focused_address_type`,`focused_address_index`,`subject`,`body`,`attachment_collapsed`,`initial_subject`,`initial_body`,`initial_attachment_count`,`saved_draft_mid`,`is_changed_draft_mid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final MelviRaBaseDto entity) {
        // Bind indexes are 1-based and follow the column list in createQuery. Account id and the
        // two int columns are primitives, so they are bound directly with no null check.
        statement.bindLong(1, entity.getAccountId());
        // A null String field is bound as SQL NULL rather than being passed to bindString.
        if (entity.getOriginalFolderId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getOriginalFolderId());
        }
        if (entity.getComposeSessionId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getComposeSessionId());
        }
        if (entity.getSendMessageType() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getSendMessageType());
        }
        if (entity.getSendMessageMid() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getSendMessageMid());
        }
        if (entity.getFromAddress() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getFromAddress());
        }
        if (entity.getFocusedAddressType() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getFocusedAddressType());
        }
        statement.bindLong(8, entity.getFocusedAddressIndex());
        if (entity.getSubject() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getSubject());
        }
        if (entity.getBody() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getBody());
        }
        final int _tmp;
        // SQLite has no boolean type, so flags are stored as 1 for true and 0 for false.
        _tmp = entity.isAttachmentCollapsed() ? 1 : 0;
        statement.bindLong(11, _tmp);
        if (entity.getInitialSubject() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getInitialSubject());
        }
        if (entity.getInitialBody() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getInitialBody());
        }
        statement.bindLong(14, entity.getInitialAttachmentCount());
        if (entity.getSavedDraftMid() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getSavedDraftMid());
        }
        final int _tmp_1;
        _tmp_1 = entity.isChangedDraftMid() ? 1 : 0;
        statement.bindLong(16, _tmp_1);
      }
    };
    this.__preparedStmtOfDeleteByAccountId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The parentheses around ? only group it; the query still takes one argument, bound to the
        // account id at call time.
        final String _query = "\n"
                + "            DELETE\n"
                + "            FROM LOCAL_DRAFT_BASES\n"
                + "            WHERE account_id = (?)\n"
                + "        ";
        return _query;
      }
    };
  }

  // No type converters are needed because every column maps to a long, int, String or boolean.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insertMelviRaBase(final MelviRaBaseDto melviRaBase,
      final Continuation<? super Unit> continuation) {
    // The true argument runs the work on Room's transaction executor, and the caller's coroutine
    // suspends until it is done. The Object return follows Kotlin's suspend convention for the
    // Continuation.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The write commits only if setTransactionSuccessful is reached. If the insert throws,
        // that call is skipped and endTransaction rolls the write back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfMelviRaBaseDto.insert(melviRaBase);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteByAccountId(final long accountId, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired and bound before the transaction begins. The outer finally
        // releases it even if the delete or the transaction throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAccountId.acquire();
        _stmt.bindLong(1, accountId);
        try {
          __db.beginTransaction();
          try {
            // Removes all rows for the account id, which may be zero rows; no error is raised when
            // nothing matches.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteByAccountId.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Flow<MelviRaBaseDto> observeByAccountId(final long accountId) {
    // LIMIT 1 keeps at most one row, so if several rows share the account id only the first one
    // SQLite returns is used.
    final String _sql = "\n"
            + "            SELECT *\n"
            + "            FROM LOCAL_DRAFT_BASES\n"
            + "            WHERE account_id = (?)\n"
            + "            LIMIT 1\n"
            + "        ";
    // The query is acquired and bound once, outside the Callable, because the Flow re-runs this
    // same statement on each table change.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    // False means the read opens no transaction. The table array tells Room which invalidations
    // should re-run the Callable and emit a new value.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"LOCAL_DRAFT_BASES"}, new Callable<MelviRaBaseDto>() {
      @Override
      public MelviRaBaseDto call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up by column name, so the column order of SELECT * does not matter,
          // but a missing or renamed column throws IllegalArgumentException.
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
          final int _cursorIndexOfOriginalFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "original_folder_id");
          final int _cursorIndexOfComposeSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "compose_session_id");
          final int _cursorIndexOfSendMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "send_message_type");
          final int _cursorIndexOfSendMessageMid = CursorUtil.getColumnIndexOrThrow(_cursor, "send_message_mid");
          final int _cursorIndexOfFromAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "from_address");
          final int _cursorIndexOfFocusedAddressType = CursorUtil.getColumnIndexOrThrow(_cursor, "focused_address_type");
          final int _cursorIndexOfFocusedAddressIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "focused_address_index");
          final int _cursorIndexOfSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "subject");
          final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
          final int _cursorIndexOfAttachmentCollapsed = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_collapsed");
          final int _cursorIndexOfInitialSubject = CursorUtil.getColumnIndexOrThrow(_cursor, "initial_subject");
          final int _cursorIndexOfInitialBody = CursorUtil.getColumnIndexOrThrow(_cursor, "initial_body");
          final int _cursorIndexOfInitialAttachmentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "initial_attachment_count");
          final int _cursorIndexOfSavedDraftMid = CursorUtil.getColumnIndexOrThrow(_cursor, "saved_draft_mid");
          final int _cursorIndexOfChangedDraftMid = CursorUtil.getColumnIndexOrThrow(_cursor, "is_changed_draft_mid");
          final MelviRaBaseDto _result;
          // When no row matches, _result stays null, so collectors receive null once the row is
          // deleted.
          if (_cursor.moveToFirst()) {
            final long _tmpAccountId;
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
            final String _tmpOriginalFolderId;
            if (_cursor.isNull(_cursorIndexOfOriginalFolderId)) {
              _tmpOriginalFolderId = null;
            } else {
              _tmpOriginalFolderId = _cursor.getString(_cursorIndexOfOriginalFolderId);
            }
            final String _tmpComposeSessionId;
            if (_cursor.isNull(_cursorIndexOfComposeSessionId)) {
              _tmpComposeSessionId = null;
            } else {
              _tmpComposeSessionId = _cursor.getString(_cursorIndexOfComposeSessionId);
            }
            final String _tmpSendMessageType;
            if (_cursor.isNull(_cursorIndexOfSendMessageType)) {
              _tmpSendMessageType = null;
            } else {
              _tmpSendMessageType = _cursor.getString(_cursorIndexOfSendMessageType);
            }
            final String _tmpSendMessageMid;
            if (_cursor.isNull(_cursorIndexOfSendMessageMid)) {
              _tmpSendMessageMid = null;
            } else {
              _tmpSendMessageMid = _cursor.getString(_cursorIndexOfSendMessageMid);
            }
            final String _tmpFromAddress;
            if (_cursor.isNull(_cursorIndexOfFromAddress)) {
              _tmpFromAddress = null;
            } else {
              _tmpFromAddress = _cursor.getString(_cursorIndexOfFromAddress);
            }
            final String _tmpFocusedAddressType;
            if (_cursor.isNull(_cursorIndexOfFocusedAddressType)) {
              _tmpFocusedAddressType = null;
            } else {
              _tmpFocusedAddressType = _cursor.getString(_cursorIndexOfFocusedAddressType);
            }
            final int _tmpFocusedAddressIndex;
            _tmpFocusedAddressIndex = _cursor.getInt(_cursorIndexOfFocusedAddressIndex);
            final String _tmpSubject;
            if (_cursor.isNull(_cursorIndexOfSubject)) {
              _tmpSubject = null;
            } else {
              _tmpSubject = _cursor.getString(_cursorIndexOfSubject);
            }
            final String _tmpBody;
            if (_cursor.isNull(_cursorIndexOfBody)) {
              _tmpBody = null;
            } else {
              _tmpBody = _cursor.getString(_cursorIndexOfBody);
            }
            final boolean _tmpAttachmentCollapsed;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAttachmentCollapsed);
            // Any nonzero stored value reads back as true, so 1 and even 2 both give true; only 0
            // gives false.
            _tmpAttachmentCollapsed = _tmp != 0;
            final String _tmpInitialSubject;
            if (_cursor.isNull(_cursorIndexOfInitialSubject)) {
              _tmpInitialSubject = null;
            } else {
              _tmpInitialSubject = _cursor.getString(_cursorIndexOfInitialSubject);
            }
            final String _tmpInitialBody;
            if (_cursor.isNull(_cursorIndexOfInitialBody)) {
              _tmpInitialBody = null;
            } else {
              _tmpInitialBody = _cursor.getString(_cursorIndexOfInitialBody);
            }
            final int _tmpInitialAttachmentCount;
            _tmpInitialAttachmentCount = _cursor.getInt(_cursorIndexOfInitialAttachmentCount);
            final String _tmpSavedDraftMid;
            if (_cursor.isNull(_cursorIndexOfSavedDraftMid)) {
              _tmpSavedDraftMid = null;
            } else {
              _tmpSavedDraftMid = _cursor.getString(_cursorIndexOfSavedDraftMid);
            }
            final boolean _tmpChangedDraftMid;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfChangedDraftMid);
            _tmpChangedDraftMid = _tmp_1 != 0;
            // Arguments must follow the MelviRaBaseDto constructor's parameter order. Many
            // neighbouring parameters are Strings, so a swap would still compile.
            _result = new MelviRaBaseDto(_tmpAccountId,_tmpOriginalFolderId,_tmpComposeSessionId,_tmpSendMessageType,_tmpSendMessageMid,_tmpFromAddress,_tmpFocusedAddressType,_tmpFocusedAddressIndex,_tmpSubject,_tmpBody,_tmpAttachmentCollapsed,_tmpInitialSubject,_tmpInitialBody,_tmpInitialAttachmentCount,_tmpSavedDraftMid,_tmpChangedDraftMid);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed on every path, including when a getter throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement must outlive each single run of the Flow, so it is released only when this
        // Callable is garbage-collected, not after each query.
        _statement.release();
      }
    });
  }

  @Override
  public Flow<Boolean> observeExists(final long accountId) {
    // EXISTS always yields exactly one row holding 0 or 1. For example, two rows for the account
    // still give 1, which is mapped below to true.
    final String _sql = "\n"
            + "            SELECT EXISTS(\n"
            + "                SELECT 1\n"
            + "                FROM LOCAL_DRAFT_BASES\n"
            + "                WHERE account_id = (?)\n"
            + "                LIMIT 1\n"
            + "            )\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    return CoroutinesRoom.createFlow(__db, false, new String[] {"LOCAL_DRAFT_BASES"}, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Boolean _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            // The null checks cover a NULL or absent first column; with EXISTS the value read is 0
            // or 1, which gives false or true.
            if (_tmp == null) {
              _result = null;
            } else {
              _result = _tmp != 0;
            }
          } else {
            _result = null;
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
}

/*
 * Stores and reads rows of the LOCAL_DRAFT_ATTACHMENTS table through Room for
 * MelviRaAttachmentDao, with each delete and read scoped to one account_id. An insert binds
 * thirteen columns from each MelviRaAttachmentDto, including a thumbnail held as a blob, and
 * replaces any row it clashes with. deleteByAccountId clears one account's rows inside one
 * transaction. observeByAccountId returns a Flow that reruns its SELECT whenever Room marks the
 * table as changed and maps each row back to a DTO. The column order in the insert query, in bind
 * and in the constructor call of the row mapper must stay in step.
 */
package app.mail.store;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import app.mail.dto.MelviRaAttachmentDto;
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

public final class MelviRaAttachmentDaoImpl implements MelviRaAttachmentDao {
  /**
   * Database that owns the adapter and shared statement below, and the source of transactions and
   * change tracking.
   */
  private final RoomDatabase __db;

  /**
   * Runs the INSERT OR REPLACE below once per attachment, binding each one through bind(...).
   */
  private final EntityInsertionAdapter<MelviRaAttachmentDto> __insertionAdapterOfMelviRaAttachmentDto;

  /**
   * Compiled DELETE reused across calls; each acquire() must be matched by a release().
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByAccountId;

  public MelviRaAttachmentDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMelviRaAttachmentDto = new EntityInsertionAdapter<MelviRaAttachmentDto>(__db) {
      @Override
      protected String createQuery() {
        // No id column is listed, so which row an insert replaces depends only on the table's
        // constraints; on a clash, OR REPLACE deletes the old row and inserts the new one. The
        // thirteen placeholders map to bind indexes 1 to 13 in the order listed.
        return "INSERT OR REPLACE INTO `LOCAL_DRAFT_ATTACHMENTS` (`account_id`,`file_name`,`file_size`,`file_size_strict`,`mime_type`,`attachment_id`,`file_identifier`,`part_id`,`thumbnail_data`,`type`,`content_path`,`encoded_mid`,`fid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final MelviRaAttachmentDto entity) {
        statement.bindLong(1, entity.getAccountId());
        if (entity.getFileName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFileName());
        }
        // file_size is bound as a double from a float getter. Widening a float to a double is
        // exact, so reading it back with getFloat returns the same value; for example, 2.5f comes
        // back as 2.5f.
        statement.bindDouble(3, entity.getFileSize());
        // file_size_strict is a separate long column; both sizes are written as given, and neither
        // is derived from the other.
        statement.bindLong(4, entity.getFileSizeStrict());
        if (entity.getMimeType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getMimeType());
        }
        if (entity.getAttachmentId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getAttachmentId());
        }
        if (entity.getFileIdentifier() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getFileIdentifier());
        }
        if (entity.getPartId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getPartId());
        }
        // The thumbnail goes in as a blob, or as NULL when absent, and is read back with getBlob.
        if (entity.getThumbnailData() == null) {
          statement.bindNull(9);
        } else {
          statement.bindBlob(9, entity.getThumbnailData());
        }
        if (entity.getType() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getType());
        }
        if (entity.getContentPath() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getContentPath());
        }
        if (entity.getEncodedMid() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getEncodedMid());
        }
        if (entity.getFid() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getFid());
        }
      }
    };
    this.__preparedStmtOfDeleteByAccountId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "\n"
                + "                DELETE\n"
                + "                FROM LOCAL_DRAFT_ATTACHMENTS\n"
                + "                WHERE account_id = (?)\n"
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
        // Binds the account for `account_id = (?)`; the parentheses around the placeholder do not
        // change what matches.
        _stmt.bindLong(_argIndex, accountId);
        try {
          __db.beginTransaction();
          try {
            // Removes every attachment row for the account; finding no matching rows is not an
            // error.
            _stmt.executeUpdateDelete();
            // Success is marked before endTransaction so that the delete commits; a throw skips
            // this line, and the delete is rolled back.
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // The outer finally hands the shared statement back even if the transaction fails.
          __preparedStmtOfDeleteByAccountId.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object insertAttachments(final List<MelviRaAttachmentDto> attachments,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // The whole list is inserted under one transaction: if any element throws, none of them is
        // kept. An empty list commits nothing.
        __db.beginTransaction();
        try {
          __insertionAdapterOfMelviRaAttachmentDto.insert(attachments);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<MelviRaAttachmentDto>> observeByAccountId(final long accountId) {
    final String _sql = "\n"
            + "                SELECT *\n"
            + "                FROM LOCAL_DRAFT_ATTACHMENTS\n"
            + "                WHERE account_id = (?)\n"
            + "            ";
    // Taken from Room's query pool and bound once here, so every rerun of the Flow reuses this
    // bound query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    // Room reruns the callable each time LOCAL_DRAFT_ATTACHMENTS is invalidated, emitting a fresh
    // list; false means the read runs without a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"LOCAL_DRAFT_ATTACHMENTS"}, new Callable<List<MelviRaAttachmentDto>>() {
      @Override
      public List<MelviRaAttachmentDto> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are resolved by column name on each run, so the column order of SELECT * does
          // not matter; a missing column throws IllegalArgumentException.
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "account_id");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
          final int _cursorIndexOfFileSizeStrict = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size_strict");
          final int _cursorIndexOfMimeType = CursorUtil.getColumnIndexOrThrow(_cursor, "mime_type");
          final int _cursorIndexOfAttachmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "attachment_id");
          final int _cursorIndexOfFileIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "file_identifier");
          final int _cursorIndexOfPartId = CursorUtil.getColumnIndexOrThrow(_cursor, "part_id");
          final int _cursorIndexOfThumbnailData = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_data");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfContentPath = CursorUtil.getColumnIndexOrThrow(_cursor, "content_path");
          final int _cursorIndexOfEncodedMid = CursorUtil.getColumnIndexOrThrow(_cursor, "encoded_mid");
          final int _cursorIndexOfFid = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
          // Presized to the row count; when no rows match, the result is an empty list.
          final List<MelviRaAttachmentDto> _result = new ArrayList<MelviRaAttachmentDto>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final MelviRaAttachmentDto _item;
            final long _tmpAccountId;
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final float _tmpFileSize;
            _tmpFileSize = _cursor.getFloat(_cursorIndexOfFileSize);
            final long _tmpFileSizeStrict;
            _tmpFileSizeStrict = _cursor.getLong(_cursorIndexOfFileSizeStrict);
            final String _tmpMimeType;
            if (_cursor.isNull(_cursorIndexOfMimeType)) {
              _tmpMimeType = null;
            } else {
              _tmpMimeType = _cursor.getString(_cursorIndexOfMimeType);
            }
            final String _tmpAttachmentId;
            if (_cursor.isNull(_cursorIndexOfAttachmentId)) {
              _tmpAttachmentId = null;
            } else {
              _tmpAttachmentId = _cursor.getString(_cursorIndexOfAttachmentId);
            }
            final String _tmpFileIdentifier;
            if (_cursor.isNull(_cursorIndexOfFileIdentifier)) {
              _tmpFileIdentifier = null;
            } else {
              _tmpFileIdentifier = _cursor.getString(_cursorIndexOfFileIdentifier);
            }
            final String _tmpPartId;
            if (_cursor.isNull(_cursorIndexOfPartId)) {
              _tmpPartId = null;
            } else {
              _tmpPartId = _cursor.getString(_cursorIndexOfPartId);
            }
            final byte[] _tmpThumbnailData;
            if (_cursor.isNull(_cursorIndexOfThumbnailData)) {
              _tmpThumbnailData = null;
            } else {
              _tmpThumbnailData = _cursor.getBlob(_cursorIndexOfThumbnailData);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmpContentPath;
            if (_cursor.isNull(_cursorIndexOfContentPath)) {
              _tmpContentPath = null;
            } else {
              _tmpContentPath = _cursor.getString(_cursorIndexOfContentPath);
            }
            final String _tmpEncodedMid;
            if (_cursor.isNull(_cursorIndexOfEncodedMid)) {
              _tmpEncodedMid = null;
            } else {
              _tmpEncodedMid = _cursor.getString(_cursorIndexOfEncodedMid);
            }
            final String _tmpFid;
            if (_cursor.isNull(_cursorIndexOfFid)) {
              _tmpFid = null;
            } else {
              _tmpFid = _cursor.getString(_cursorIndexOfFid);
            }
            // Arguments must follow the DTO constructor order, which matches the insert column
            // order from account_id to fid.
            _item = new MelviRaAttachmentDto(_tmpAccountId,_tmpFileName,_tmpFileSize,_tmpFileSizeStrict,_tmpMimeType,_tmpAttachmentId,_tmpFileIdentifier,_tmpPartId,_tmpThumbnailData,_tmpType,_tmpContentPath,_tmpEncodedMid,_tmpFid);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on every path, including a failed column lookup.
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
   * Empty, immutable list: every column here maps to a long, float, string or blob without any
   * type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

/*
 * Maps PartDto objects to rows of the SQLite Part table through Room and back, offering batch
 * writes, targeted deletes and live queries. Each write method suspends its caller while Room runs
 * a Callable, and wraps its work in an explicit transaction that commits only when the work
 * finishes without throwing. Each observe method binds its arguments once, then gives Room a
 * Callable that re-reads the table and rebuilds the whole list whenever Part changes. Inserts and
 * full-row updates go through two adapters built in the constructor. The two thumbnail methods
 * acquire a shared statement before binding and release it after running, while methods with a
 * variable IN list compile a fresh statement on each call.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import app.mail.dto.PartDto;

/**
 * Every adapter and shared statement is bound to the database passed to the constructor, and all
 * fields are final and set only there, so no method keeps state between calls beyond what those
 * objects hold.
 */
public final class PartDaoImpl implements PartDao {
  /**
   * Database that compiles every statement, owns the transactions and supplies the table-change
   * tracking that the observe Flows rely on.
   */
  private final RoomDatabase db;

  /**
   * Binds all 19 columns of a PartDto into one INSERT OR REPLACE; used only by insert.
   */
  private final EntityInsertionAdapter<PartDto> insertionAdapterOfPart;

  /**
   * Rewrites all 19 columns of the row whose four key columns match the entity's own values; used
   * only by update.
   */
  private final EntityDeletionOrUpdateAdapter<PartDto> updateAdapterOfPart;

  /**
   * Shared statement that moves every row from one thumbnailUrl to another; bound and run by
   * updateThumbnailUrl.
   */
  private final SharedSQLiteStatement updateThumbnailUrlStatement;

  /**
   * Shared statement that writes the same bytes into fileData of every row carrying a given
   * thumbnailUrl; bound and run by saveThumbnail.
   */
  private final SharedSQLiteStatement updateFileDataStatement;

  /**
   * Shared statement with no arguments and no WHERE clause, so running it removes every row of
   * Part.
   */
  private final SharedSQLiteStatement deleteAllStatement;

  public PartDaoImpl(final RoomDatabase db) {
    this.db = db;
    this.insertionAdapterOfPart = new EntityInsertionAdapter<PartDto>(db) {
      @Override
      protected String createQuery() {
        // OR REPLACE means that when the new row violates a uniqueness constraint of Part, the
        // conflicting row is deleted and this one stored instead, so inserting a part already
        // present overwrites it rather than failing. Placeholder n receives the column in position
        // n of the list, which bind fills from slot 1 to slot 19.
        return "INSERT OR REPLACE INTO `Part` (`accountId`,`uid`,`folderId`,`partId`,`type`,`subType`,`text`,`contentId`,`disposition`,`fileName`,`size`,`accountType`,`thumbnailUrl`,`downloadUrl`,`fileData`,`encoding`,`isMain`,`path`,`isTruncated`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final PartDto entity) {
        // Bind slots follow the column list exactly. accountId, size, accountType and isTruncated
        // are bound straight from their getters with no null branch, while every other column
        // binds SQL NULL when its getter returns null.
        statement.bindLong(1, entity.getAccountId());
        if (entity.getUid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUid());
        }
        if (entity.getFolderId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getFolderId());
        }
        if (entity.getPartId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getPartId());
        }
        if (entity.getType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getType());
        }
        if (entity.getSubType() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getSubType());
        }
        if (entity.getText() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getText());
        }
        if (entity.getContentId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getContentId());
        }
        if (entity.getDisposition() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getDisposition());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getFileName());
        }
        statement.bindLong(11, entity.getSize());
        statement.bindLong(12, entity.getAccountType());
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getThumbnailUrl());
        }
        if (entity.getDownloadUrl() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getDownloadUrl());
        }
        // fileData is the only BLOB column; the byte array is bound as it is, and a null array
        // leaves the column NULL rather than an empty blob.
        if (entity.getFileData() == null) {
          statement.bindNull(15);
        } else {
          statement.bindBlob(15, entity.getFileData());
        }
        if (entity.getEncoding() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getEncoding());
        }
        // isMain is nullable and stored as NULL, 0 or 1
        final Integer _tmp;
        // Example: Boolean.TRUE binds 1, Boolean.FALSE binds 0 and null binds NULL; the read
        // mappers turn any non-zero value back into true and keep NULL as null, so all three
        // states survive a round trip.
        if (entity.getIsMain() == null) {
          _tmp = null;
        } else {
          _tmp = entity.getIsMain() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, _tmp);
        }
        if (entity.getPath() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getPath());
        }
        // isTruncated is a primitive flag, stored as 1 or 0 and never written as NULL.
        statement.bindLong(19, entity.isTruncated() ? 1 : 0);
      }
    };
    this.updateAdapterOfPart = new EntityDeletionOrUpdateAdapter<PartDto>(db) {
      @Override
      protected String createQuery() {
        // The first 19 placeholders set every column and the last four, 20 to 23, select the row.
        // The WHERE order is accountId, folderId, uid, partId, which differs from the SET order
        // where uid comes before folderId. OR REPLACE lets the rewrite displace another row it
        // would collide with on a uniqueness constraint instead of aborting the statement.
        return "UPDATE OR REPLACE `Part` SET `accountId` = ?,`uid` = ?,`folderId` = ?,`partId` = ?,`type` = ?,`subType` = ?,`text` = ?,`contentId` = ?,`disposition` = ?,`fileName` = ?,`size` = ?,`accountType` = ?,`thumbnailUrl` = ?,`downloadUrl` = ?,`fileData` = ?,`encoding` = ?,`isMain` = ?,`path` = ?,`isTruncated` = ? WHERE `accountId` = ? AND `folderId` = ? AND `uid` = ? AND `partId` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final PartDto entity) {
        // Slots 1 to 19 are bound exactly as in the insertion adapter, so a change to one binder
        // has to be mirrored in the other and in the three read mappers.
        statement.bindLong(1, entity.getAccountId());
        if (entity.getUid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUid());
        }
        if (entity.getFolderId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getFolderId());
        }
        if (entity.getPartId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getPartId());
        }
        if (entity.getType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getType());
        }
        if (entity.getSubType() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getSubType());
        }
        if (entity.getText() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getText());
        }
        if (entity.getContentId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getContentId());
        }
        if (entity.getDisposition() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getDisposition());
        }
        if (entity.getFileName() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getFileName());
        }
        statement.bindLong(11, entity.getSize());
        statement.bindLong(12, entity.getAccountType());
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getThumbnailUrl());
        }
        if (entity.getDownloadUrl() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getDownloadUrl());
        }
        if (entity.getFileData() == null) {
          statement.bindNull(15);
        } else {
          statement.bindBlob(15, entity.getFileData());
        }
        if (entity.getEncoding() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getEncoding());
        }
        // isMain is nullable and stored as NULL, 0 or 1
        final Integer _tmp;
        if (entity.getIsMain() == null) {
          _tmp = null;
        } else {
          _tmp = entity.getIsMain() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(17);
        } else {
          statement.bindLong(17, _tmp);
        }
        if (entity.getPath() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getPath());
        }
        statement.bindLong(19, entity.isTruncated() ? 1 : 0);
        // The WHERE slots take their key values from the same entity, so an update can only
        // rewrite the row that already has this entity's key; changing a key field on the object
        // makes it target a different row, and if no row matches, nothing is written.
        statement.bindLong(20, entity.getAccountId());
        // Slot 21 is folderId and slot 22 is uid, following the WHERE clause order rather than the
        // SET order above.
        if (entity.getFolderId() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getFolderId());
        }
        if (entity.getUid() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getUid());
        }
        if (entity.getPartId() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getPartId());
        }
      }
    };
    this.updateThumbnailUrlStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // Rows are chosen by equality on thumbnailUrl, so every part sharing the old URL gets the
        // new one at once; binding NULL as the old value matches nothing, since NULL = NULL is not
        // true in SQL.
        final String _query = "\n"
                + "            UPDATE Part\n"
                + "            SET thumbnailUrl = ?\n"
                + "            WHERE thumbnailUrl = ?\n"
                + "        ";
        return _query;
      }
    };
    this.updateFileDataStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // The blob goes to every row whose thumbnailUrl equals the argument, so parts that share a
        // thumbnail also share the stored bytes; as above, a NULL URL matches no row.
        final String _query = "\n"
                + "            UPDATE Part\n"
                + "            SET fileData = ?\n"
                + "            WHERE thumbnailUrl = ?\n"
                + "        ";
        return _query;
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // With no WHERE clause this clears the table for every account at once.
        final String _query = "\n"
                + "            DELETE\n"
                + "            FROM Part\n"
                + "        ";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list because no column needs a Room type converter; the Boolean and boolean
   * fields are turned into integers inline in the binders and read mappers.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object deleteByAccountIds(final long[] accountIds, final Continuation<? super Unit> $completion) {
    // The true flag asks Room to run the Callable as a transaction; the statement is compiled on
    // each call because the number of placeholders depends on the array length, so it cannot be
    // one of the shared statements.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("\n");
        _stringBuilder.append("            DELETE");
        _stringBuilder.append("\n");
        _stringBuilder.append("            FROM Part");
        _stringBuilder.append("\n");
        // One placeholder per id: for {4, 9, 12} the clause becomes IN (?,?,?) and the loop binds
        // 4, 9 and 12 to slots 1, 2 and 3. A duplicate id only repeats a value in the list and
        // changes nothing.
        _stringBuilder.append("            WHERE accountId IN (");
        final int _inputSize = accountIds.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("        ");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = db.compileStatement(_sql);
        int _argIndex = 1;
        for (long _item : accountIds) {
          _stmt.bindLong(_argIndex, _item);
          _argIndex++;
        }
        // Marking the transaction successful before endTransaction commits the delete; if
        // executeUpdateDelete throws, endTransaction runs from the finally block without that
        // mark, the change is rolled back and the exception reaches the suspended caller.
        db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * The query is built and bound when this method is called, not when the Flow is collected, so
   * the uids array is read at call time and later edits to it do not change the query.
   */
  @Override
  public Flow<List<PartDto>> observeByFolderAndUids(final long accountId, final String folderId,
      final String... uids) {

    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("            SELECT *");
    _stringBuilder.append("\n");
    _stringBuilder.append("            FROM Part");
    _stringBuilder.append("\n");
    _stringBuilder.append("            WHERE accountId = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("            AND folderId = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("            AND uid IN (");
    final int _inputSize = uids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ");
    final String _sql = _stringBuilder.toString();
    // Two fixed arguments plus one per uid: three uids give _argCount 5, with accountId in slot 1,
    // folderId in slot 2 and the uids in slots 3 to 5.
    final int _argCount = 1 + 1 + _inputSize;
    // acquire takes a pooled query object sized for _argCount arguments; it stays held for the
    // whole life of the Flow and is handed back only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    _argIndex = 2;
    // A null folderId binds NULL, which makes folderId = ? false for every row, so the Flow emits
    // only empty lists. A null entry among the uids matches nothing either, but the other uids in
    // the list still match.
    if (folderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderId);
    }
    _argIndex = 3;
    for (String _item : uids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The false flag reads outside a transaction, and the table name Part tells Room which changes
    // re-run the Callable; each run builds a fresh list holding the full current result, not only
    // the rows that changed.
    return CoroutinesRoom.createFlow(db, false, new String[]{"Part"}, new Callable<List<PartDto>>() {
      @Override
      public List<PartDto> call() {
        // Executes the bound query without copying the cursor and without a cancellation signal;
        // the same bound query is reused on every re-run.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Columns are looked up by name on each run, so the mapping does not depend on the
          // column order of SELECT *; getColumnIndexOrThrow throws if the table lacks a column,
          // and that error ends the Flow.
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfPartId = CursorUtil.getColumnIndexOrThrow(_cursor, "partId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "subType");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
          final int _cursorIndexOfDisposition = CursorUtil.getColumnIndexOrThrow(_cursor, "disposition");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "accountType");
          final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
          final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
          final int _cursorIndexOfFileData = CursorUtil.getColumnIndexOrThrow(_cursor, "fileData");
          final int _cursorIndexOfEncoding = CursorUtil.getColumnIndexOrThrow(_cursor, "encoding");
          final int _cursorIndexOfIsMain = CursorUtil.getColumnIndexOrThrow(_cursor, "isMain");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfIsTruncated = CursorUtil.getColumnIndexOrThrow(_cursor, "isTruncated");
          // Sized to the row count up front; with no matching rows the loop never runs and an
          // empty list, never null, is emitted.
          final List<PartDto> _result = new ArrayList<PartDto>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PartDto _item;
            final long _tmpAccountId;
            // accountId, size and accountType are read without a null check; every other column
            // goes through isNull first, so SQL NULL becomes Java null.
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
            final String _tmpUid;
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _tmpUid = null;
            } else {
              _tmpUid = _cursor.getString(_cursorIndexOfUid);
            }
            final String _tmpFolderId;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _tmpFolderId = null;
            } else {
              _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
            }
            final String _tmpPartId;
            if (_cursor.isNull(_cursorIndexOfPartId)) {
              _tmpPartId = null;
            } else {
              _tmpPartId = _cursor.getString(_cursorIndexOfPartId);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmpSubType;
            if (_cursor.isNull(_cursorIndexOfSubType)) {
              _tmpSubType = null;
            } else {
              _tmpSubType = _cursor.getString(_cursorIndexOfSubType);
            }
            final String _tmpText;
            if (_cursor.isNull(_cursorIndexOfText)) {
              _tmpText = null;
            } else {
              _tmpText = _cursor.getString(_cursorIndexOfText);
            }
            final String _tmpContentId;
            if (_cursor.isNull(_cursorIndexOfContentId)) {
              _tmpContentId = null;
            } else {
              _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
            }
            final String _tmpDisposition;
            if (_cursor.isNull(_cursorIndexOfDisposition)) {
              _tmpDisposition = null;
            } else {
              _tmpDisposition = _cursor.getString(_cursorIndexOfDisposition);
            }
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            final int _tmpAccountType;
            _tmpAccountType = _cursor.getInt(_cursorIndexOfAccountType);
            final String _tmpThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
              _tmpThumbnailUrl = null;
            } else {
              _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
            }
            final String _tmpDownloadUrl;
            if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
              _tmpDownloadUrl = null;
            } else {
              _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
            }
            final byte[] _tmpFileData;
            if (_cursor.isNull(_cursorIndexOfFileData)) {
              _tmpFileData = null;
            } else {
              // A NULL fileData stays null rather than becoming an empty array, matching how the
              // binders write a null array.
              _tmpFileData = _cursor.getBlob(_cursorIndexOfFileData);
            }
            final String _tmpEncoding;
            if (_cursor.isNull(_cursorIndexOfEncoding)) {
              _tmpEncoding = null;
            } else {
              _tmpEncoding = _cursor.getString(_cursorIndexOfEncoding);
            }
            final Integer _tmpIsMain;
            if (_cursor.isNull(_cursorIndexOfIsMain)) {
              _tmpIsMain = null;
            } else {
              // isMain is decoded in two steps: the cursor value becomes a nullable Integer, then
              // any non-zero value becomes true, 0 becomes false and NULL stays null; a stored 2,
              // for instance, reads as true.
              _tmpIsMain = _cursor.getInt(_cursorIndexOfIsMain);
            }
            final Boolean _tmpIsMain_1;
            if (_tmpIsMain == null) {
              _tmpIsMain_1 = null;
            } else {
              _tmpIsMain_1 = _tmpIsMain != 0;
            }
            final String _tmpPath;
            if (_cursor.isNull(_cursorIndexOfPath)) {
              _tmpPath = null;
            } else {
              _tmpPath = _cursor.getString(_cursorIndexOfPath);
            }
            final boolean _tmpIsTruncated;
            final int _tmp;
            // isTruncated is read as a primitive int, and any non-zero value means true.
            _tmp = _cursor.getInt(_cursorIndexOfIsTruncated);
            _tmpIsTruncated = _tmp != 0;
            // Constructor arguments follow the same column order as the bind slots, so adding a
            // column means editing both binders and all three read mappers together.
            _item = new PartDto(_tmpAccountId, _tmpUid, _tmpFolderId, _tmpPartId, _tmpType, _tmpSubType, _tmpText, _tmpContentId, _tmpDisposition, _tmpFileName, _tmpSize, _tmpAccountType, _tmpThumbnailUrl, _tmpDownloadUrl, _tmpFileData, _tmpEncoding, _tmpIsMain_1, _tmpPath, _tmpIsTruncated);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after every run, even when mapping throws; the query object is
          // not released here because the next re-run binds nothing new and needs it again.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query returns to the pool only when this Callable is finalized, that is, once
        // nothing reachable still refers to it.
        _statement.release();
      }
    });
  }

  @Override
  public Object deleteByUids(final long accountId, final String[] uids,
      final Continuation<? super Unit> $completion) {
    // Deletes the listed uids for one account in every folder, unlike deleteByFolderAndUids, which
    // also filters on folderId.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("\n");
        _stringBuilder.append("            DELETE");
        _stringBuilder.append("\n");
        _stringBuilder.append("            FROM Part");
        _stringBuilder.append("\n");
        _stringBuilder.append("            WHERE accountId = ");
        _stringBuilder.append("?");
        // Slot 1 is accountId and the uids fill slots from 2 onward; two uids, for example, occupy
        // slots 2 and 3 and make three arguments in all.
        _stringBuilder.append(" AND uid IN (");
        final int _inputSize = uids.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("        ");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = db.compileStatement(_sql);
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, accountId);
        _argIndex = 2;
        for (String _item : uids) {
          // A null uid binds NULL, which matches no row, while the other uids in the array are
          // still deleted.
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
          _argIndex++;
        }
        // Same commit-or-roll-back pattern as deleteByAccountIds: the delete is kept only if the
        // statement completes.
        db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insert(final PartDto[] parts, final Continuation<? super Unit> $completion) {
    // Inserts the whole array inside one transaction, so either every part is written or, if one
    // element fails, none are; an empty array opens and commits a transaction that writes nothing.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        db.beginTransaction();
        try {
          // The adapter binds and runs its INSERT OR REPLACE once per element in array order, so
          // when two elements collide the later one is what remains.
          insertionAdapterOfPart.insert(parts);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object saveThumbnail(final String thumbnailUrl, final byte[] fileData,
      final Continuation<? super Unit> $completion) {
    // The bytes fill slot 1, the SET value, and the URL fills slot 2, the WHERE value, which
    // reverses the parameter order; swapping them would store the URL as file data and look rows
    // up by the bytes.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // The shared statement is taken before binding, and the outer finally hands it back with
        // release even when the transaction throws, so the next call can reuse it.
        final SupportSQLiteStatement _stmt = updateFileDataStatement.acquire();
        int _argIndex = 1;
        if (fileData == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindBlob(_argIndex, fileData);
        }
        _argIndex = 2;
        if (thumbnailUrl == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, thumbnailUrl);
        }
        // The nested try blocks split the duties: the inner one commits or rolls back, the outer
        // one returns the shared statement either way.
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          updateFileDataStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final PartDto[] part, final Continuation<? super Unit> $completion) {
    // Updates every entity in one transaction; an entity whose key matches no row is skipped
    // without error, so this method never creates rows, which only insert does.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        db.beginTransaction();
        try {
          // handleMultiple binds and runs the UPDATE once per element; the count of affected rows
          // it returns is discarded here.
          updateAdapterOfPart.handleMultiple(part);
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateThumbnailUrl(final String oldThumbnailUrl, final String thumbnailUrl,
      final Continuation<? super Unit> $completion) {
    // The new URL fills slot 1 and the old URL slot 2, reversing the parameter order to match SET
    // then WHERE. Example: updateThumbnailUrl("a", "b") moves every row with thumbnailUrl "a" to
    // "b", and rows that already held "b" are untouched.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final SupportSQLiteStatement _stmt = updateThumbnailUrlStatement.acquire();
        int _argIndex = 1;
        if (thumbnailUrl == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, thumbnailUrl);
        }
        _argIndex = 2;
        if (oldThumbnailUrl == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, oldThumbnailUrl);
        }
        // As in saveThumbnail, the inner try decides commit or rollback and the outer one always
        // releases the shared statement.
        try {
          db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            db.endTransaction();
          }
        } finally {
          updateThumbnailUrlStatement.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<PartDto>> observeByUid(final long accountId, final String uid) {

    // The argument count is fixed, so a literal SQL string and a query sized for 2 arguments are
    // used. The filter ignores folderId, so parts of the same uid stored under several folders of
    // the account all appear in one list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("\n"
            + "            SELECT *\n"
            + "            FROM Part\n"
            + "            WHERE accountId = ? AND uid = ?\n"
            + "        ", 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    _argIndex = 2;
    // A null uid binds NULL, so uid = ? matches no row and the Flow emits only empty lists.
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    // Emits the current parts when collected and again after each change Room reports for Part,
    // including changes to unrelated rows, so the same list can be emitted more than once.
    return CoroutinesRoom.createFlow(db, false, new String[]{"Part"}, new Callable<List<PartDto>>() {
      @Override
      public List<PartDto> call() {
        // Row mapping below matches observeByFolderAndUids column for column, including the
        // two-step isMain decoding and the null-preserving blob read.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfPartId = CursorUtil.getColumnIndexOrThrow(_cursor, "partId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "subType");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
          final int _cursorIndexOfDisposition = CursorUtil.getColumnIndexOrThrow(_cursor, "disposition");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "accountType");
          final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
          final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
          final int _cursorIndexOfFileData = CursorUtil.getColumnIndexOrThrow(_cursor, "fileData");
          final int _cursorIndexOfEncoding = CursorUtil.getColumnIndexOrThrow(_cursor, "encoding");
          final int _cursorIndexOfIsMain = CursorUtil.getColumnIndexOrThrow(_cursor, "isMain");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfIsTruncated = CursorUtil.getColumnIndexOrThrow(_cursor, "isTruncated");
          final List<PartDto> _result = new ArrayList<PartDto>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PartDto _item;
            final long _tmpAccountId;
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
            final String _tmpUid;
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _tmpUid = null;
            } else {
              _tmpUid = _cursor.getString(_cursorIndexOfUid);
            }
            final String _tmpFolderId;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _tmpFolderId = null;
            } else {
              _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
            }
            final String _tmpPartId;
            if (_cursor.isNull(_cursorIndexOfPartId)) {
              _tmpPartId = null;
            } else {
              _tmpPartId = _cursor.getString(_cursorIndexOfPartId);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmpSubType;
            if (_cursor.isNull(_cursorIndexOfSubType)) {
              _tmpSubType = null;
            } else {
              _tmpSubType = _cursor.getString(_cursorIndexOfSubType);
            }
            final String _tmpText;
            if (_cursor.isNull(_cursorIndexOfText)) {
              _tmpText = null;
            } else {
              _tmpText = _cursor.getString(_cursorIndexOfText);
            }
            final String _tmpContentId;
            if (_cursor.isNull(_cursorIndexOfContentId)) {
              _tmpContentId = null;
            } else {
              _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
            }
            final String _tmpDisposition;
            if (_cursor.isNull(_cursorIndexOfDisposition)) {
              _tmpDisposition = null;
            } else {
              _tmpDisposition = _cursor.getString(_cursorIndexOfDisposition);
            }
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            final int _tmpAccountType;
            _tmpAccountType = _cursor.getInt(_cursorIndexOfAccountType);
            final String _tmpThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
              _tmpThumbnailUrl = null;
            } else {
              _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
            }
            final String _tmpDownloadUrl;
            if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
              _tmpDownloadUrl = null;
            } else {
              _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
            }
            final byte[] _tmpFileData;
            if (_cursor.isNull(_cursorIndexOfFileData)) {
              _tmpFileData = null;
            } else {
              _tmpFileData = _cursor.getBlob(_cursorIndexOfFileData);
            }
            final String _tmpEncoding;
            if (_cursor.isNull(_cursorIndexOfEncoding)) {
              _tmpEncoding = null;
            } else {
              _tmpEncoding = _cursor.getString(_cursorIndexOfEncoding);
            }
            final Integer _tmpIsMain;
            if (_cursor.isNull(_cursorIndexOfIsMain)) {
              _tmpIsMain = null;
            } else {
              _tmpIsMain = _cursor.getInt(_cursorIndexOfIsMain);
            }
            final Boolean _tmpIsMain_1;
            if (_tmpIsMain == null) {
              _tmpIsMain_1 = null;
            } else {
              _tmpIsMain_1 = _tmpIsMain != 0;
            }
            final String _tmpPath;
            if (_cursor.isNull(_cursorIndexOfPath)) {
              _tmpPath = null;
            } else {
              _tmpPath = _cursor.getString(_cursorIndexOfPath);
            }
            final boolean _tmpIsTruncated;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsTruncated);
            _tmpIsTruncated = _tmp != 0;
            // Built with the same argument order as the other two mappers, so a column added to
            // PartDto has to be added here too.
            _item = new PartDto(_tmpAccountId, _tmpUid, _tmpFolderId, _tmpPartId, _tmpType, _tmpSubType, _tmpText, _tmpContentId, _tmpDisposition, _tmpFileName, _tmpSize, _tmpAccountType, _tmpThumbnailUrl, _tmpDownloadUrl, _tmpFileData, _tmpEncoding, _tmpIsMain_1, _tmpPath, _tmpIsTruncated);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed per run; the bound query survives for the next re-run.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled two-argument query once this Callable is no longer reachable.
        _statement.release();
      }
    });
  }

  @Override
  public Object deleteByFolderAndUids(final long accountId, final String folderId,
      final String[] uids, final Continuation<? super Unit> $completion) {

    // The narrowest of the three deletes: slot 1 is accountId, slot 2 folderId and slots 3 onward
    // the uids, so two uids make four arguments.
    return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("\n");
        _stringBuilder.append("            DELETE");
        _stringBuilder.append("\n");
        _stringBuilder.append("            FROM Part");
        _stringBuilder.append("\n");
        _stringBuilder.append("            WHERE accountId = ");
        _stringBuilder.append("?");
        _stringBuilder.append("\n");
        _stringBuilder.append("            AND folderId = ");
        _stringBuilder.append("?");
        _stringBuilder.append("\n");
        _stringBuilder.append("            AND uid IN (");
        final int _inputSize = uids.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("        ");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = db.compileStatement(_sql);
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, accountId);
        _argIndex = 2;
        // A null folderId makes folderId = ? false for every row, so the call deletes nothing.
        if (folderId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, folderId);
        }
        _argIndex = 3;
        for (String _item : uids) {
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
          _argIndex++;
        }
        // The delete runs in its own transaction and is rolled back if executeUpdateDelete throws.
        db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<PartDto>> observeByPartId(final long accountId, final String uid,
      final String partId) {

    // Filters on uid and partId but not folderId, so the list can hold one row per folder that
    // stores that part; a part that is absent yields an empty list rather than null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("\n"
            + "            SELECT *\n"
            + "            FROM Part\n"
            + "            WHERE accountId = ? AND uid = ? AND partId = ?\n"
            + "        ", 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    _argIndex = 2;
    // A null uid or partId binds NULL, and the equality on that column then matches no row.
    if (uid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uid);
    }
    _argIndex = 3;
    if (partId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, partId);
    }
    // Re-runs the three-argument query after each change to Part, emitting the full matching list
    // every time.
    return CoroutinesRoom.createFlow(db, false, new String[]{"Part"}, new Callable<List<PartDto>>() {
      @Override
      public List<PartDto> call() {
        // Uses the same column lookup and per-row decoding as the other observe methods.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfPartId = CursorUtil.getColumnIndexOrThrow(_cursor, "partId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "subType");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
          final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
          final int _cursorIndexOfDisposition = CursorUtil.getColumnIndexOrThrow(_cursor, "disposition");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "accountType");
          final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
          final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
          final int _cursorIndexOfFileData = CursorUtil.getColumnIndexOrThrow(_cursor, "fileData");
          final int _cursorIndexOfEncoding = CursorUtil.getColumnIndexOrThrow(_cursor, "encoding");
          final int _cursorIndexOfIsMain = CursorUtil.getColumnIndexOrThrow(_cursor, "isMain");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfIsTruncated = CursorUtil.getColumnIndexOrThrow(_cursor, "isTruncated");
          final List<PartDto> _result = new ArrayList<PartDto>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PartDto _item;
            final long _tmpAccountId;
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
            final String _tmpUid;
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _tmpUid = null;
            } else {
              _tmpUid = _cursor.getString(_cursorIndexOfUid);
            }
            final String _tmpFolderId;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _tmpFolderId = null;
            } else {
              _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
            }
            final String _tmpPartId;
            if (_cursor.isNull(_cursorIndexOfPartId)) {
              _tmpPartId = null;
            } else {
              _tmpPartId = _cursor.getString(_cursorIndexOfPartId);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmpSubType;
            if (_cursor.isNull(_cursorIndexOfSubType)) {
              _tmpSubType = null;
            } else {
              _tmpSubType = _cursor.getString(_cursorIndexOfSubType);
            }
            final String _tmpText;
            if (_cursor.isNull(_cursorIndexOfText)) {
              _tmpText = null;
            } else {
              _tmpText = _cursor.getString(_cursorIndexOfText);
            }
            final String _tmpContentId;
            if (_cursor.isNull(_cursorIndexOfContentId)) {
              _tmpContentId = null;
            } else {
              _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
            }
            final String _tmpDisposition;
            if (_cursor.isNull(_cursorIndexOfDisposition)) {
              _tmpDisposition = null;
            } else {
              _tmpDisposition = _cursor.getString(_cursorIndexOfDisposition);
            }
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            final int _tmpAccountType;
            _tmpAccountType = _cursor.getInt(_cursorIndexOfAccountType);
            final String _tmpThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
              _tmpThumbnailUrl = null;
            } else {
              _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
            }
            final String _tmpDownloadUrl;
            if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
              _tmpDownloadUrl = null;
            } else {
              _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
            }
            final byte[] _tmpFileData;
            if (_cursor.isNull(_cursorIndexOfFileData)) {
              _tmpFileData = null;
            } else {
              _tmpFileData = _cursor.getBlob(_cursorIndexOfFileData);
            }
            final String _tmpEncoding;
            if (_cursor.isNull(_cursorIndexOfEncoding)) {
              _tmpEncoding = null;
            } else {
              _tmpEncoding = _cursor.getString(_cursorIndexOfEncoding);
            }
            final Integer _tmpIsMain;
            if (_cursor.isNull(_cursorIndexOfIsMain)) {
              _tmpIsMain = null;
            } else {
              _tmpIsMain = _cursor.getInt(_cursorIndexOfIsMain);
            }
            final Boolean _tmpIsMain_1;
            if (_tmpIsMain == null) {
              _tmpIsMain_1 = null;
            } else {
              _tmpIsMain_1 = _tmpIsMain != 0;
            }
            final String _tmpPath;
            if (_cursor.isNull(_cursorIndexOfPath)) {
              _tmpPath = null;
            } else {
              _tmpPath = _cursor.getString(_cursorIndexOfPath);
            }
            final boolean _tmpIsTruncated;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsTruncated);
            _tmpIsTruncated = _tmp != 0;
            // Argument order is shared with the other two mappers and with the column order of the
            // binders.
            _item = new PartDto(_tmpAccountId, _tmpUid, _tmpFolderId, _tmpPartId, _tmpType, _tmpSubType, _tmpText, _tmpContentId, _tmpDisposition, _tmpFileName, _tmpSize, _tmpAccountType, _tmpThumbnailUrl, _tmpDownloadUrl, _tmpFileData, _tmpEncoding, _tmpIsMain_1, _tmpPath, _tmpIsTruncated);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing per run keeps no cursor open between emissions.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the three-argument pooled query when this Callable is finalized.
        _statement.release();
      }
    });
  }
}

/*
 * Stores and reads per-message authentication and delivery details in the MessageSubInfo table,
 * where each row is keyed by accountId and uid, using Room on one shared RoomDatabase. The
 * constructor prepares insertion, deletion and update adapters plus one reusable partial-update
 * statement. The suspending write methods pass their work to CoroutinesRoom.execute, wrap it in an
 * explicit transaction and return Unit. observeByUids binds its query once and returns a Flow that
 * runs the query again whenever MessageSubInfo changes. In every statement the bind indices must
 * follow the placeholder order in that statement's SQL text; null fields become SQL NULL, and the
 * Boolean spoofing is stored as 1 or 0.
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
import app.mail.dto.MessageSubInfoDto;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MessageSubInfoDaoImpl implements MessageSubInfoDao {
  // The single database handle used by every adapter, statement and transaction in this class.
  private final RoomDatabase __db;

  // Builds and binds the 18-column INSERT used by insert; it is compiled against __db.
  private final EntityInsertionAdapter<MessageSubInfoDto> __insertionAdapterOfMessageSubInfoDto;

  // Deletes the one row whose accountId and uid equal the entity's own values; the other fields of
  // the entity are not bound.
  private final EntityDeletionOrUpdateAdapter<MessageSubInfoDto> __deletionAdapterOfMessageSubInfoDto;

  // Rewrites all 18 columns of the row whose key equals the entity's accountId and uid.
  private final EntityDeletionOrUpdateAdapter<MessageSubInfoDto> __updateAdapterOfMessageSubInfoDto;

  // Holds the partial UPDATE used by updateAuthenticationResults; each call acquires it and must
  // release it afterward.
  private final SharedSQLiteStatement __preparedStmtOfUpdateAuthenticationResults;

  // Only fills the final fields; nothing runs against the database until a DAO method is called.
  public MessageSubInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessageSubInfoDto = new EntityInsertionAdapter<MessageSubInfoDto>(__db) {
      @Override
      protected String createQuery() {
        // With OR IGNORE, SQLite skips a row that would break a constraint, such as a duplicate
        // key, and keeps the existing row. Insert therefore never overwrites a row and never
        // throws on such a conflict.
        return "INSERT OR IGNORE INTO `MessageSubInfo` (`accountId`,`uid`,`xApparentlyTo`,`dKimName`,`domainKey`,`domainKeyName`,`dAuthStat`,`externalPopServer`,`toEmail`,`csid`,`imageBlock`,`spfStatus`,`spfIp`,`spfEnvelopeFromDomain`,`dmarcStatus`,`dkimStatus`,`dkimDomains`,`spoofing`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final MessageSubInfoDto entity) {
        // accountId is a primitive long, so it is always bound as a value and never as NULL.
        statement.bindLong(1, entity.getAccountId());
        if (entity.getUid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUid());
        }
        if (entity.getXApparentlyTo() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getXApparentlyTo());
        }
        if (entity.getDKimName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDKimName());
        }
        // domainKey and imageBlock are the only nullable numeric columns; they are bound with
        // bindLong, while the other nullable columns are text.
        if (entity.getDomainKey() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getDomainKey());
        }
        if (entity.getDomainKeyName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getDomainKeyName());
        }
        if (entity.getDAuthStat() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getDAuthStat());
        }
        if (entity.getExternalPopServer() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getExternalPopServer());
        }
        if (entity.getToEmail() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getToEmail());
        }
        if (entity.getCsid() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getCsid());
        }
        if (entity.getImageBlock() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getImageBlock());
        }
        if (entity.getSpfStatus() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getSpfStatus());
        }
        if (entity.getSpfIp() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getSpfIp());
        }
        if (entity.getSpfEnvelopeFromDomain() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getSpfEnvelopeFromDomain());
        }
        if (entity.getDmarcStatus() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getDmarcStatus());
        }
        if (entity.getDkimStatus() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getDkimStatus());
        }
        if (entity.getDkimDomains() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getDkimDomains());
        }
        // spoofing has three states: null is stored as NULL, true as 1 and false as 0. For
        // example, Boolean.FALSE writes 0, which observeByUids reads back as false.
        final Integer _tmp;
        if (entity.getSpoofing() == null) {
          _tmp = null;
        } else {
          _tmp = entity.getSpoofing() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, _tmp);
        }
      }
    };
    this.__deletionAdapterOfMessageSubInfoDto = new EntityDeletionOrUpdateAdapter<MessageSubInfoDto>(__db) {
      @Override
      protected String createQuery() {
        // Matches a row by key alone, so one entity deletes at most the row with the same
        // accountId and uid.
        return "DELETE FROM `MessageSubInfo` WHERE `accountId` = ? AND `uid` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final MessageSubInfoDto entity) {
        statement.bindLong(1, entity.getAccountId());
        if (entity.getUid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUid());
        }
      }
    };
    this.__updateAdapterOfMessageSubInfoDto = new EntityDeletionOrUpdateAdapter<MessageSubInfoDto>(__db) {
      @Override
      protected String createQuery() {
        // The SET list writes all 18 columns, including the two key columns, and placeholders 19
        // and 20 select the target row. OR IGNORE skips a row whose new values would break a
        // constraint instead of failing the batch.
        return "UPDATE OR IGNORE `MessageSubInfo` SET `accountId` = ?,`uid` = ?,`xApparentlyTo` = ?,`dKimName` = ?,`domainKey` = ?,`domainKeyName` = ?,`dAuthStat` = ?,`externalPopServer` = ?,`toEmail` = ?,`csid` = ?,`imageBlock` = ?,`spfStatus` = ?,`spfIp` = ?,`spfEnvelopeFromDomain` = ?,`dmarcStatus` = ?,`dkimStatus` = ?,`dkimDomains` = ?,`spoofing` = ? WHERE `accountId` = ? AND `uid` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final MessageSubInfoDto entity) {
        statement.bindLong(1, entity.getAccountId());
        if (entity.getUid() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getUid());
        }
        if (entity.getXApparentlyTo() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getXApparentlyTo());
        }
        if (entity.getDKimName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDKimName());
        }
        if (entity.getDomainKey() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getDomainKey());
        }
        if (entity.getDomainKeyName() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getDomainKeyName());
        }
        if (entity.getDAuthStat() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getDAuthStat());
        }
        if (entity.getExternalPopServer() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getExternalPopServer());
        }
        if (entity.getToEmail() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getToEmail());
        }
        if (entity.getCsid() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getCsid());
        }
        if (entity.getImageBlock() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getImageBlock());
        }
        if (entity.getSpfStatus() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getSpfStatus());
        }
        if (entity.getSpfIp() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getSpfIp());
        }
        if (entity.getSpfEnvelopeFromDomain() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getSpfEnvelopeFromDomain());
        }
        if (entity.getDmarcStatus() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getDmarcStatus());
        }
        if (entity.getDkimStatus() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getDkimStatus());
        }
        if (entity.getDkimDomains() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getDkimDomains());
        }
        final Integer _tmp;
        if (entity.getSpoofing() == null) {
          _tmp = null;
        } else {
          _tmp = entity.getSpoofing() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(18);
        } else {
          statement.bindLong(18, _tmp);
        }
        // Placeholders 19 and 20 bind the same accountId and uid a second time for the WHERE
        // clause, so the key columns are rewritten to their current values and only the other 16
        // columns can change.
        statement.bindLong(19, entity.getAccountId());
        // If uid is null, `uid = NULL` is never true in SQL, so no row is updated for that entity.
        if (entity.getUid() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getUid());
        }
      }
    };
    // The statement has 11 placeholders: nine SET values in the order listed, then accountId and
    // uid. Columns missing from the SET list, such as dKimName, domainKey, csid and imageBlock,
    // keep their stored values.
    this.__preparedStmtOfUpdateAuthenticationResults = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The newlines and indentation are only whitespace inside the SQL and do not change what
        // it does.
        final StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("\n");
        _stringBuilder.append("                UPDATE MessageSubInfo");
        _stringBuilder.append("\n");
        _stringBuilder.append("                SET");
        _stringBuilder.append("\n");
        _stringBuilder.append("                    xApparentlyTo = ?,");
        _stringBuilder.append("\n");
        _stringBuilder.append("                    toEmail = ?,");
        _stringBuilder.append("\n");
        _stringBuilder.append("                    spfStatus = ?,");
        _stringBuilder.append("\n");
        _stringBuilder.append("                    spfIp = ?,");
        _stringBuilder.append("\n");
        _stringBuilder.append("                    spfEnvelopeFromDomain = ?,");
        _stringBuilder.append("\n");
        _stringBuilder.append("                    dkimStatus = ?,");
        _stringBuilder.append("\n");
        _stringBuilder.append("                    dkimDomains = ?,");
        _stringBuilder.append("\n");
        _stringBuilder.append("                    dmarcStatus = ?,");
        _stringBuilder.append("\n");
        _stringBuilder.append("                    spoofing = ?");
        _stringBuilder.append("\n");
        _stringBuilder.append("                WHERE accountId = ? AND uid = ?");
        _stringBuilder.append("\n");
        _stringBuilder.append("            ");
        return _stringBuilder.toString();
      }
    };
  }

  // Every column maps directly to a long, String, Integer or Boolean, so no type converters need
  // to be registered.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insert(final MessageSubInfoDto[] info, final Continuation<? super Unit> $completion) {
    // Passing true makes CoroutinesRoom run the callable as a transactional call. The explicit
    // begin and end around the batch means the whole array commits together, or nothing commits if
    // an insert throws.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Each array element is inserted in order, and conflicting elements are silently
          // skipped. An empty array commits an empty transaction.
          __insertionAdapterOfMessageSubInfoDto.insert(info);
          // If this line is not reached, because an exception was thrown, endTransaction rolls
          // back every row inserted so far in the batch.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final MessageSubInfoDto[] info, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handleMultiple runs the update once for each element. The count of changed rows it
          // returns is not used here.
          __updateAdapterOfMessageSubInfoDto.handleMultiple(info);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteByAccountIds(final long[] accountIds,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The IN list gets one placeholder for each id. For example, accountIds {3, 5, 9} produce
        // "IN (?,?,?)", bound to 3, 5 and 9 at indices 1 to 3.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("\n");
        _stringBuilder.append("                DELETE");
        _stringBuilder.append("\n");
        _stringBuilder.append("                FROM MessageSubInfo");
        _stringBuilder.append("\n");
        _stringBuilder.append("                WHERE accountId IN (");
        final int _inputSize = accountIds.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("            ");
        final String _sql = _stringBuilder.toString();
        // This statement is compiled on each call instead of being shared, because the number of
        // placeholders changes with the length of the array.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (long _item : accountIds) {
          _stmt.bindLong(_argIndex, _item);
          _argIndex++;
        }
        // Compiling and binding happen before the transaction starts, so only the DELETE itself
        // runs inside it.
        __db.beginTransaction();
        try {
          // All rows for the listed accounts are removed in one statement, whatever their uid.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object updateAuthenticationResults(final long accountId, final String uid,
      final String xApparentlyTo, final String toEmail, final String spfStatus, final String spfIp,
      final String spfEnvelopeFromDomain, final String dkimStatus, final String dkimDomains,
      final String dmarcStatus, final Boolean spoofing, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement acquired here must be returned by release. The outer finally makes sure
        // that happens even if the update or the transaction throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAuthenticationResults.acquire();
        int _argIndex = 1;
        // Index 1 and the indices after it follow the SET order of the shared SQL; a null argument
        // clears its column to NULL.
        if (xApparentlyTo == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, xApparentlyTo);
        }
        _argIndex = 2;
        if (toEmail == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, toEmail);
        }
        _argIndex = 3;
        if (spfStatus == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, spfStatus);
        }
        _argIndex = 4;
        if (spfIp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, spfIp);
        }
        _argIndex = 5;
        if (spfEnvelopeFromDomain == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, spfEnvelopeFromDomain);
        }
        _argIndex = 6;
        if (dkimStatus == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, dkimStatus);
        }
        _argIndex = 7;
        if (dkimDomains == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, dkimDomains);
        }
        _argIndex = 8;
        if (dmarcStatus == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, dmarcStatus);
        }
        // spoofing is converted with the same three-state rule as the adapters: null becomes NULL,
        // true becomes 1 and false becomes 0.
        _argIndex = 9;
        final Integer _tmp;
        if (spoofing == null) {
          _tmp = null;
        } else {
          _tmp = spoofing ? 1 : 0;
        }
        if (_tmp == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindLong(_argIndex, _tmp);
        }
        // Indices 10 and 11 fill the WHERE clause. A null uid matches no row, so the call then
        // changes nothing.
        _argIndex = 10;
        _stmt.bindLong(_argIndex, accountId);
        _argIndex = 11;
        if (uid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, uid);
        }
        // The inner try ends the transaction, committing or rolling back, before the outer finally
        // releases the statement, so the statement is never released while its transaction is
        // still open.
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
          __preparedStmtOfUpdateAuthenticationResults.release(_stmt);
        }
      }
    }, $completion);
  }

  // The SQL is built and bound once, when this method is called. The returned Flow reuses that
  // bound query each time it queries again, so changing the arguments means calling this method
  // again.
  @Override
  public Flow<List<MessageSubInfoDto>> observeByUids(final long accountId,
      final String... uids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("                SELECT *");
    _stringBuilder.append("\n");
    _stringBuilder.append("                FROM MessageSubInfo");
    _stringBuilder.append("\n");
    // accountId takes placeholder 1 and the uids take 2 onward. For example, accountId 7 with uids
    // "a" and "b" gives _argCount 3, bound as 7, "a", "b".
    _stringBuilder.append("                WHERE accountId = ");
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("                AND uid IN (");
    final int _inputSize = uids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("            ");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize;
    // acquire returns a query object sized for _argCount arguments. It is returned to Room by the
    // release call in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    _argIndex = 2;
    for (String _item : uids) {
      // A null uid is bound as NULL. That never matches in an IN list, so it adds no rows to the
      // result.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The false argument means the read runs outside a transaction. The table array names
    // MessageSubInfo as the table whose changes make the Flow run call again and emit a new list.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"MessageSubInfo"}, new Callable<List<MessageSubInfoDto>>() {
      @Override
      public List<MessageSubInfoDto> call() throws Exception {
        // A new cursor is opened for each emission from the same bound query, with no cancellation
        // signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indices are looked up by name, so the order of columns returned by SELECT *
          // does not matter. A missing column throws here, before any row is read.
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfXApparentlyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "xApparentlyTo");
          final int _cursorIndexOfDKimName = CursorUtil.getColumnIndexOrThrow(_cursor, "dKimName");
          final int _cursorIndexOfDomainKey = CursorUtil.getColumnIndexOrThrow(_cursor, "domainKey");
          final int _cursorIndexOfDomainKeyName = CursorUtil.getColumnIndexOrThrow(_cursor, "domainKeyName");
          final int _cursorIndexOfDAuthStat = CursorUtil.getColumnIndexOrThrow(_cursor, "dAuthStat");
          final int _cursorIndexOfExternalPopServer = CursorUtil.getColumnIndexOrThrow(_cursor, "externalPopServer");
          final int _cursorIndexOfToEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "toEmail");
          final int _cursorIndexOfCsid = CursorUtil.getColumnIndexOrThrow(_cursor, "csid");
          final int _cursorIndexOfImageBlock = CursorUtil.getColumnIndexOrThrow(_cursor, "imageBlock");
          final int _cursorIndexOfSpfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "spfStatus");
          final int _cursorIndexOfSpfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "spfIp");
          final int _cursorIndexOfSpfEnvelopeFromDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "spfEnvelopeFromDomain");
          final int _cursorIndexOfDmarcStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "dmarcStatus");
          final int _cursorIndexOfDkimStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "dkimStatus");
          final int _cursorIndexOfDkimDomains = CursorUtil.getColumnIndexOrThrow(_cursor, "dkimDomains");
          final int _cursorIndexOfSpoofing = CursorUtil.getColumnIndexOrThrow(_cursor, "spoofing");
          // The list is pre-sized to the cursor's row count. An empty match emits an empty list,
          // not null.
          final List<MessageSubInfoDto> _result = new ArrayList<MessageSubInfoDto>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final long _item_1;
            // accountId is read without a null check because the entity field is a primitive long.
            _item_1 = _cursor.getLong(_cursorIndexOfAccountId);
            final String _item_2;
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _item_2 = null;
            } else {
              _item_2 = _cursor.getString(_cursorIndexOfUid);
            }
            final String _item_3;
            if (_cursor.isNull(_cursorIndexOfXApparentlyTo)) {
              _item_3 = null;
            } else {
              _item_3 = _cursor.getString(_cursorIndexOfXApparentlyTo);
            }
            final String _item_4;
            if (_cursor.isNull(_cursorIndexOfDKimName)) {
              _item_4 = null;
            } else {
              _item_4 = _cursor.getString(_cursorIndexOfDKimName);
            }
            final Integer _item_5;
            // domainKey and imageBlock are read back with getInt into nullable Integers; a NULL
            // column becomes null, not 0.
            if (_cursor.isNull(_cursorIndexOfDomainKey)) {
              _item_5 = null;
            } else {
              _item_5 = _cursor.getInt(_cursorIndexOfDomainKey);
            }
            final String _item_6;
            if (_cursor.isNull(_cursorIndexOfDomainKeyName)) {
              _item_6 = null;
            } else {
              _item_6 = _cursor.getString(_cursorIndexOfDomainKeyName);
            }
            final String _item_7;
            if (_cursor.isNull(_cursorIndexOfDAuthStat)) {
              _item_7 = null;
            } else {
              _item_7 = _cursor.getString(_cursorIndexOfDAuthStat);
            }
            final String _item_8;
            if (_cursor.isNull(_cursorIndexOfExternalPopServer)) {
              _item_8 = null;
            } else {
              _item_8 = _cursor.getString(_cursorIndexOfExternalPopServer);
            }
            final String _item_9;
            if (_cursor.isNull(_cursorIndexOfToEmail)) {
              _item_9 = null;
            } else {
              _item_9 = _cursor.getString(_cursorIndexOfToEmail);
            }
            final String _item_10;
            if (_cursor.isNull(_cursorIndexOfCsid)) {
              _item_10 = null;
            } else {
              _item_10 = _cursor.getString(_cursorIndexOfCsid);
            }
            final Integer _item_11;
            if (_cursor.isNull(_cursorIndexOfImageBlock)) {
              _item_11 = null;
            } else {
              _item_11 = _cursor.getInt(_cursorIndexOfImageBlock);
            }
            final String _item_12;
            if (_cursor.isNull(_cursorIndexOfSpfStatus)) {
              _item_12 = null;
            } else {
              _item_12 = _cursor.getString(_cursorIndexOfSpfStatus);
            }
            final String _item_13;
            if (_cursor.isNull(_cursorIndexOfSpfIp)) {
              _item_13 = null;
            } else {
              _item_13 = _cursor.getString(_cursorIndexOfSpfIp);
            }
            final String _item_14;
            if (_cursor.isNull(_cursorIndexOfSpfEnvelopeFromDomain)) {
              _item_14 = null;
            } else {
              _item_14 = _cursor.getString(_cursorIndexOfSpfEnvelopeFromDomain);
            }
            final String _item_15;
            if (_cursor.isNull(_cursorIndexOfDmarcStatus)) {
              _item_15 = null;
            } else {
              _item_15 = _cursor.getString(_cursorIndexOfDmarcStatus);
            }
            final String _item_16;
            if (_cursor.isNull(_cursorIndexOfDkimStatus)) {
              _item_16 = null;
            } else {
              _item_16 = _cursor.getString(_cursorIndexOfDkimStatus);
            }
            final String _item_17;
            if (_cursor.isNull(_cursorIndexOfDkimDomains)) {
              _item_17 = null;
            } else {
              _item_17 = _cursor.getString(_cursorIndexOfDkimDomains);
            }
            // spoofing goes back from integer to Boolean: NULL becomes null, 0 becomes false and
            // any other value becomes true. For example, stored 1 or 2 both read as true.
            final Integer _tmp_17;
            if (_cursor.isNull(_cursorIndexOfSpoofing)) {
              _tmp_17 = null;
            } else {
              _tmp_17 = _cursor.getInt(_cursorIndexOfSpoofing);
            }
            final Boolean _item_18;
            if (_tmp_17 == null) {
              _item_18 = null;
            } else {
              _item_18 = _tmp_17 != 0;
            }
            // The constructor arguments follow the table's column order, from accountId through
            // spoofing, matching the order of the INSERT column list.
            _result.add(new MessageSubInfoDto(_item_1,_item_2,_item_3,_item_4,_item_5,_item_6,_item_7,_item_8,_item_9,_item_10,_item_11,_item_12,_item_13,_item_14,_item_15,_item_16,_item_17,_item_18));
          }
          return _result;
        } finally {
          // The cursor is closed after every run. The bound _statement stays open so that later
          // emissions can reuse it.
          _cursor.close();
        }
      }

      // The pooled query outlives each query run, so it is released only when this Callable is
      // finalized, meaning after the Flow that holds the Callable is no longer referenced.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}

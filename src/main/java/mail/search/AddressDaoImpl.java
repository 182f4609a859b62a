/*
 * Builds parameterized queries over AddressDatabaseView for one account, optionally one folder,
 * and a list of message uids, optionally narrowed to a list of address types. Results come back as
 * Flows of AddressDatabaseViewDto lists. Each row also gets a displayName looked up from the
 * Contact table by a correlated subquery. Each query method builds its SQL text with one
 * placeholder per list element and acquires a statement with exactly that many slots. It binds the
 * arguments in the order their ? marks appear and hands the statement to a Room flow that re-runs
 * it when Contact or AddressDatabaseView changes.
 */
package mail.search;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import android.database.Cursor;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.room.CoroutinesRoom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AddressDaoImpl implements AddressQuery {
  // Database all flows from this DAO query; set once in the constructor.
  private final RoomDatabase database;

  public AddressDaoImpl(RoomDatabase database) {
    this.database = database;
  }

  // Returns an empty list: the queries read only long, int and String columns and need no type
  // converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Delegates to the default find method declared on AddressQuery rather than running a query of
  // its own, so its behavior lives there.
  @Override
  public Flow<List<AddressDatabaseViewDto>> find(final long accountId,
      final String mailAddress, final String authenticationId, final List<String> uidList,
      final List<Integer> addressTypes) {
    return AddressQuery.super.find(accountId, mailAddress, authenticationId, uidList, addressTypes);
  }

  @Override
  public Flow<List<AddressDatabaseViewDto>> findByUidList(final long accountId,
      final String folderId, final String authenticationId, final List<String> uidList) {
    // The SQL is assembled at call time because the number of uid placeholders depends on the size
    // of uidList.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("                SELECT *,");
    _stringBuilder.append("\n");
    _stringBuilder.append("                (");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    SELECT displayName");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    FROM Contact");
    _stringBuilder.append("\n");
    // This is the first ? in the text, so it is bound at index 1. If authenticationId is null,
    // authenticationId = NULL is never true in SQL, so only contacts with a NULL authenticationId
    // match.
    _stringBuilder.append("                    WHERE (authenticationId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR authenticationId IS NULL)");
    _stringBuilder.append("\n");
    // The subquery takes one contact name for the row's address and skips names that merely repeat
    // the address. It prefers the lowest type, then the lowest displayNameSound.
    _stringBuilder.append("                    AND contactAddress<>displayName");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    AND contactAddress=mailAddress");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    ORDER BY type, displayNameSound");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    LIMIT 1");
    _stringBuilder.append("\n");
    _stringBuilder.append("                ) displayName");
    _stringBuilder.append("\n");
    _stringBuilder.append("                FROM AddressDatabaseView");
    _stringBuilder.append("\n");
    // accountId is the second ? and folderId fills both the third and fourth, so a null folderId
    // makes the IS NULL test true and matches every folder of the account.
    _stringBuilder.append("                WHERE accountId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND (");
    _stringBuilder.append("?");
    _stringBuilder.append(" IS NULL OR folderId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("                AND uid IN (");
    // uidList must be non-null; its size fixes how many ? marks are appended, so 3 uids give uid
    // IN (?,?,?).
    final int _inputSize = uidList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("            ");
    final String _sql = _stringBuilder.toString();
    // Four fixed arguments plus one per uid; with 3 uids the statement has 7 slots.
    final int _argCount = 4 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Indexes are 1-based and must follow the order of ? in the text, which puts the subquery's
    // authenticationId before accountId.
    int _argIndex = 1;
    if (authenticationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, authenticationId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    _argIndex = 3;
    if (folderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderId);
    }
    // folderId is bound a second time because the SQL uses it in two places, once for the IS NULL
    // test and once for the comparison.
    _argIndex = 4;
    if (folderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderId);
    }
    // uids start at slot 5 and take consecutive slots, so 3 uids fill slots 5, 6 and 7. A null
    // element is bound as NULL, which IN never matches.
    _argIndex = 5;
    for (String _item : uidList) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Both tables are listed because the result depends on Contact through the subquery as well as
    // on the view; a change to either re-runs the Callable.
    return CoroutinesRoom.createFlow(database, false, new String[] {"Contact","AddressDatabaseView"},
        new Callable<List<AddressDatabaseViewDto>>() {
      @Override
      public List<AddressDatabaseViewDto> call() {
        // The query runs on each emission with the same bound statement; no cursor copy or
        // cancellation signal is used.
        final Cursor _cursor = DBUtil.query(AddressDaoImpl.this.database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfAddressType = CursorUtil.getColumnIndexOrThrow(_cursor, "addressType");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfMailAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "mailAddress");
          // displayName is read by the subquery's alias and is NULL when no contact row matched.
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
          // An empty result yields an empty list; the initial capacity is the row count.
          final List<AddressDatabaseViewDto> _result = new ArrayList<AddressDatabaseViewDto>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AddressDatabaseViewDto _item_1;
            final long _tmpId;
            // _id, accountId and addressType are read as primitives without a NULL check.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpAccountId;
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
            final String _tmpFolderId;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _tmpFolderId = null;
            } else {
              _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
            }
            final String _tmpUid;
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _tmpUid = null;
            } else {
              _tmpUid = _cursor.getString(_cursorIndexOfUid);
            }
            final int _tmpAddressType;
            _tmpAddressType = _cursor.getInt(_cursorIndexOfAddressType);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpMailAddress;
            if (_cursor.isNull(_cursorIndexOfMailAddress)) {
              _tmpMailAddress = null;
            } else {
              _tmpMailAddress = _cursor.getString(_cursorIndexOfMailAddress);
            }
            final String _tmpDisplayName;
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
              _tmpDisplayName = null;
            } else {
              _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            }
            // Arguments are passed in the DTO constructor's positional order, which must match its
            // parameter list.
            _item_1 = new AddressDatabaseViewDto(_tmpId,_tmpAccountId,_tmpFolderId,_tmpUid,_tmpAddressType,_tmpName,_tmpMailAddress,_tmpDisplayName);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          // Closing in finally releases the cursor even when a column lookup or row mapping
          // throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement goes back only when the Callable is garbage-collected, since every
        // re-run of the flow reuses it.
        _statement.release();
      }
    });
  }

  // Same query and binding as findByUidList, with an extra addressType IN list appended after the
  // uid list.
  @Override
  public Flow<List<AddressDatabaseViewDto>> findByUidListAndAddressTypes(final long accountId,
      final String folderId, final String authenticationId, final List<String> uidList,
      final List<Integer> addressTypes) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("                SELECT *,");
    _stringBuilder.append("\n");
    _stringBuilder.append("                (");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    SELECT displayName");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    FROM Contact");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    WHERE (authenticationId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" OR authenticationId IS NULL)");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    AND contactAddress<>displayName");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    AND contactAddress=mailAddress");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    ORDER BY type, displayNameSound");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    LIMIT 1");
    _stringBuilder.append("\n");
    _stringBuilder.append("                ) displayName");
    _stringBuilder.append("\n");
    _stringBuilder.append("                FROM AddressDatabaseView");
    _stringBuilder.append("\n");
    _stringBuilder.append("                WHERE accountId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND (");
    _stringBuilder.append("?");
    _stringBuilder.append(" IS NULL OR folderId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("                AND uid IN (");
    final int _inputSize = uidList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // addressTypes must be non-null; its placeholders follow directly after the uid list, so 2
    // types give addressType IN (?,?).
    _stringBuilder.append(") AND addressType IN (");
    final int _inputSize_1 = addressTypes.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize_1);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("            ");
    final String _sql = _stringBuilder.toString();
    // With 3 uids and 2 address types the statement needs 4 + 3 + 2 = 9 slots.
    final int _argCount = 4 + _inputSize + _inputSize_1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // The first four arguments are bound exactly as in findByUidList: authenticationId, accountId,
    // then folderId twice.
    if (authenticationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, authenticationId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, accountId);
    _argIndex = 3;
    if (folderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderId);
    }
    _argIndex = 4;
    if (folderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderId);
    }
    _argIndex = 5;
    for (String _item : uidList) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Address types start right after the last uid slot. With 3 uids that is 5 + 3 = 8, so 2 types
    // fill slots 8 and 9.
    _argIndex = 5 + _inputSize;
    for (Integer _item_1 : addressTypes) {
      if (_item_1 == null) {
        _statement.bindNull(_argIndex);
      } else {
        // Each Integer is unboxed and bound as a SQLite integer; a null element is bound as NULL
        // and matches no row.
        _statement.bindLong(_argIndex, _item_1);
      }
      _argIndex ++;
    }
    // Re-runs whenever Contact or AddressDatabaseView changes, reusing the statement bound above.
    return CoroutinesRoom.createFlow(database, false, new String[] {"Contact","AddressDatabaseView"},
        new Callable<List<AddressDatabaseViewDto>>() {
      @Override
      public List<AddressDatabaseViewDto> call() {
        final Cursor _cursor = DBUtil.query(AddressDaoImpl.this.database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folderId");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
          final int _cursorIndexOfAddressType = CursorUtil.getColumnIndexOrThrow(_cursor, "addressType");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfMailAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "mailAddress");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
          // Each row is mapped the same way as in findByUidList, with text columns null-checked
          // and numeric ones read directly.
          final List<AddressDatabaseViewDto> _result = new ArrayList<AddressDatabaseViewDto>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AddressDatabaseViewDto _item_2;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpAccountId;
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
            final String _tmpFolderId;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _tmpFolderId = null;
            } else {
              _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
            }
            final String _tmpUid;
            if (_cursor.isNull(_cursorIndexOfUid)) {
              _tmpUid = null;
            } else {
              _tmpUid = _cursor.getString(_cursorIndexOfUid);
            }
            final int _tmpAddressType;
            _tmpAddressType = _cursor.getInt(_cursorIndexOfAddressType);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpMailAddress;
            if (_cursor.isNull(_cursorIndexOfMailAddress)) {
              _tmpMailAddress = null;
            } else {
              _tmpMailAddress = _cursor.getString(_cursorIndexOfMailAddress);
            }
            final String _tmpDisplayName;
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
              _tmpDisplayName = null;
            } else {
              _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            }
            // Built in the same positional order as in findByUidList.
            _item_2 = new AddressDatabaseViewDto(_tmpId,_tmpAccountId,_tmpFolderId,_tmpUid,_tmpAddressType,_tmpName,_tmpMailAddress,_tmpDisplayName);
            _result.add(_item_2);
          }
          return _result;
        } finally {
          // Closed in finally so a failed mapping does not leak the cursor.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the statement to Room's pool once the Callable is collected and can no longer
        // re-run the query.
        _statement.release();
      }
    });
  }
}

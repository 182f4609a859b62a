/*
 * Queries the AccountDatabaseView view for rows whose _id equals the given id and exposes the
 * result as a Flow of DTO lists. The statement is acquired and bound once when findAccounts is
 * called. Each time the flow runs, the Callable executes that statement, maps every cursor row to
 * an AccountDatabaseViewDto and closes the cursor. Room re-runs the Callable whenever the view is
 * invalidated, so the same bound statement lives until the Callable is collected.
 */
package mail.search;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import android.database.Cursor;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.CoroutinesRoom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AccountDaoImpl implements AccountQuery {
  // Database this DAO queries; shared by every flow it creates.
  private final RoomDatabase database;

  public AccountDaoImpl(RoomDatabase database) {
    this.database = database;
  }

  // No type converters are needed, since every column maps to a long, String or boolean directly.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Flow<List<AccountDatabaseViewDto>> findAccounts(long accountId) {
    final String _sql = "\n" +
        "                SELECT *\n" +
        "                FROM AccountDatabaseView\n" +
        "                WHERE _id = ?\n" +
        "            ";
    // Acquired with one argument slot to match the single ? in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    // The flow is not run inside a transaction and re-queries whenever AccountDatabaseView
    // changes, reusing the statement bound above.
    return CoroutinesRoom.createFlow(database, false, new String[] {"AccountDatabaseView"},
        new Callable<List<AccountDatabaseViewDto>>() {
      @Override
      public List<AccountDatabaseViewDto> call() {
        // No copy of the cursor and no cancellation signal are requested.
        final Cursor _cursor = DBUtil.query(AccountDaoImpl.this.database, _statement, false, null);
        try {
          // Column indexes are looked up once per query; a missing column throws instead of
          // returning -1.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfOriginalId = CursorUtil.getColumnIndexOrThrow(_cursor, "originalId");
          final int _cursorIndexOfMailAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "mailAddress");
          final int _cursorIndexOfMailAddressName = CursorUtil.getColumnIndexOrThrow(_cursor, "mailAddressName");
          final int _cursorIndexOfColorIndicator = CursorUtil.getColumnIndexOrThrow(_cursor, "colorIndicator");
          final int _cursorIndexOfReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "replyTo");
          final int _cursorIndexOfFromAllowed = CursorUtil.getColumnIndexOrThrow(_cursor, "fromAllowed");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          // getCount sizes the list up front; an empty result gives an empty list, not null.
          final List<AccountDatabaseViewDto> _result = new ArrayList<AccountDatabaseViewDto>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AccountDatabaseViewDto _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            // Text columns are checked for NULL so a SQL NULL becomes a Java null.
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpOriginalId;
            if (_cursor.isNull(_cursorIndexOfOriginalId)) {
              _tmpOriginalId = null;
            } else {
              _tmpOriginalId = _cursor.getString(_cursorIndexOfOriginalId);
            }
            final String _tmpMailAddress;
            if (_cursor.isNull(_cursorIndexOfMailAddress)) {
              _tmpMailAddress = null;
            } else {
              _tmpMailAddress = _cursor.getString(_cursorIndexOfMailAddress);
            }
            final String _tmpMailAddressName;
            if (_cursor.isNull(_cursorIndexOfMailAddressName)) {
              _tmpMailAddressName = null;
            } else {
              _tmpMailAddressName = _cursor.getString(_cursorIndexOfMailAddressName);
            }
            final String _tmpColorIndicator;
            if (_cursor.isNull(_cursorIndexOfColorIndicator)) {
              _tmpColorIndicator = null;
            } else {
              _tmpColorIndicator = _cursor.getString(_cursorIndexOfColorIndicator);
            }
            final String _tmpReplyTo;
            if (_cursor.isNull(_cursorIndexOfReplyTo)) {
              _tmpReplyTo = null;
            } else {
              _tmpReplyTo = _cursor.getString(_cursorIndexOfReplyTo);
            }
            final boolean _tmpFromAllowed;
            final int _tmp;
            // fromAllowed is stored as an integer: any nonzero value, such as 1, becomes true, and
            // 0 becomes false.
            _tmp = _cursor.getInt(_cursorIndexOfFromAllowed);
            _tmpFromAllowed = _tmp != 0;
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            _item = new AccountDatabaseViewDto(_tmpId,_tmpName,_tmpOriginalId,_tmpMailAddress,_tmpMailAddressName,_tmpColorIndicator,_tmpReplyTo,_tmpFromAllowed,_tmpType);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is released even if mapping a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is returned only when the Callable is garbage-collected, because
        // every re-run of the flow needs it.
        _statement.release();
      }
    });
  }
}

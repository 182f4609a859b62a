/*
 * Stores ContactDto objects as rows of the Contact table and reads them back through Room's SQLite
 * layer. Writes go through an insertion adapter and two shared delete statements, each run inside
 * a transaction by CoroutinesRoom.execute, so the calling coroutine suspends until the work
 * commits or fails. Reads build a RoomSQLiteQuery with bound arguments and wrap it in a Flow that
 * runs the query again whenever the Contact table is invalidated. Four of the six query methods
 * keep type 1 rows for every caller and type 0 rows only when their authenticationId equals the
 * argument; some also filter with LIKE patterns or drop listed addresses. Each query method that
 * reads a cursor builds a ContactDto from every row the same way, checking isNull before reading
 * each nullable column.
 */
package app.mail.store;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.CoroutinesRoom;
import app.mail.dto.ContactDto;
import app.mail.model.SearchText;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ContactDaoImpl implements ContactDao {
  // The single database handle behind every adapter, statement, transaction and Flow in this
  // class; all reads and writes are issued against it.
  private final RoomDatabase database;

  // Writes whole ContactDto objects as new rows; only insert uses it, and always inside that
  // method's own transaction.
  private final EntityInsertionAdapter<ContactDto> insertionAdapter;

  // Deletes one row per ContactDto, matched on id alone, so the other fields of the passed object
  // play no part in which row goes.
  private final EntityDeletionOrUpdateAdapter<ContactDto> deleteAdapter;

  // Rewrites every column of the row whose id matches the object's id; if no row has that id,
  // nothing changes.
  private final EntityDeletionOrUpdateAdapter<ContactDto> updateAdapter;

  // Compiled once and reused; deletes every type 1 row regardless of account or authenticationId.
  // countAll runs it.
  private final SharedSQLiteStatement deleteTypeOneStatement;

  // Compiled once and reused; takes the authenticationId as its only argument.
  // deleteByAuthenticationId runs it.
  private final SharedSQLiteStatement deleteByAuthenticationStatement;

  // Only SQL text and binding code are set up here; each adapter's and statement's createQuery
  // supplies the SQL, which Room then uses to prepare the statement.
  public ContactDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<ContactDto>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a new object with a zero id leaves the key
        // value to the database instead of inserting the literal 0. OR ABORT makes a constraint
        // conflict throw and undo the statement, which also leaves the surrounding transaction in
        // insert uncommitted.
        return "INSERT OR ABORT INTO `Contact` (`id`,`accountId`,`authenticationId`,`type`,`contactAddress`,`displayName`,`displayNameSound`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ContactDto value) {
        // Placeholders are bound in the same order as the column list in the INSERT. id and type
        // are primitives and are bound directly; every other field may be null and is bound as SQL
        // NULL in that case.
        stmt.bindLong(1, value.getId());
        if (value.getAccountId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getAccountId());
        }
        if (value.getAuthenticationId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAuthenticationId());
        }
        // type is always bound as a number; the query methods compare it against 0 and 1.
        stmt.bindLong(4, value.getType());
        if (value.getContactAddress() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getContactAddress());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDisplayName());
        }
        if (value.getDisplayNameSound() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDisplayNameSound());
        }
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<ContactDto>(__db) {
      @Override
      protected String createQuery() {
        // Binds only the id, so two DTOs with the same id delete the same row.
        return "DELETE FROM `Contact` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ContactDto value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<ContactDto>(__db) {
      @Override
      protected String createQuery() {
        // Placeholders 1 to 7 set the columns in the same order as the insert; placeholder 8
        // selects the row to change by id.
        return "UPDATE OR ABORT `Contact` SET `id` = ?,`accountId` = ?,`authenticationId` = ?,`type` = ?,`contactAddress` = ?,`displayName` = ?,`displayNameSound` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ContactDto value) {
        // Parameters 1 to 7 are bound exactly as in the insertion adapter, so both adapters write
        // a DTO's fields to the same columns.
        stmt.bindLong(1, value.getId());
        if (value.getAccountId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getAccountId());
        }
        if (value.getAuthenticationId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAuthenticationId());
        }
        stmt.bindLong(4, value.getType());
        if (value.getContactAddress() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getContactAddress());
        }
        if (value.getDisplayName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDisplayName());
        }
        if (value.getDisplayNameSound() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDisplayNameSound());
        }
        // The WHERE id and the SET id both come from getId, so an update never moves a row to a
        // different id.
        stmt.bindLong(8, value.getId());
      }
    };
    this.deleteTypeOneStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No parameters: every call removes all type 1 rows, whichever account or authenticationId
        // they carry.
        final String _query = "\n"
                + "                DELETE\n"
                + "                FROM Contact\n"
                + "                WHERE type = 1\n"
                + "            ";
        return _query;
      }
    };
    this.deleteByAuthenticationStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The single placeholder is the authenticationId; a NULL argument matches no row, because
        // "= NULL" is never true in SQL.
        final String _query = "\n"
                + "                DELETE\n"
                + "                FROM Contact\n"
                + "                WHERE authenticationId = ?\n"
                + "            ";
        return _query;
      }
    };
  }

  // All columns map to numbers or strings that Room binds and reads natively, so no type
  // converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Emits the contacts visible to one authenticationId, meaning its type 0 rows plus every type 1
  // row, minus rows whose contactAddress is in the exclusion list. The SQL is built at call time
  // because the number of NOT IN placeholders depends on the list size.
  @Override
  public Flow<List<ContactDto>> observeByAuthenticationIdExcluding(
      final String authenticationId, final List<String> excludeContactAddresses) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("                SELECT *");
    _stringBuilder.append("\n");
    _stringBuilder.append("                FROM Contact");
    _stringBuilder.append("\n");
    // This placeholder is parameter 1, the authenticationId; with a null argument only type 1 rows
    // can match.
    _stringBuilder.append("                WHERE ((type = 0 AND authenticationId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(") OR (type = 1))");
    _stringBuilder.append("\n");
    _stringBuilder.append("                AND contactAddress NOT IN (");
    // Throws if the list itself is null. With an empty list no placeholders are written and only
    // parameter 1 is bound.
    final int _inputSize = excludeContactAddresses.size();
    // Writes one "?" per excluded address, separated by commas; for a list of three addresses this
    // appends "?,?,?".
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("            ");
    final String _sql = _stringBuilder.toString();
    // One slot for the authenticationId plus one per excluded address; with three addresses the
    // query takes 4 arguments.
    final int _totalArgCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _totalArgCount);
    int _argIndex = 1;
    if (authenticationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, authenticationId);
    }
    // Excluded addresses take slots 2 onward in list order; with ["a", "b"] they go to 2 and 3. A
    // null entry is bound as NULL, and under SQL's NOT IN rules that makes the condition unknown
    // for every row, so nothing is emitted.
    _argIndex = 2;
    for (String _item : excludeContactAddresses) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The query is bound once here; createFlow runs the callable on first collection and again
    // each time the Contact table changes, reusing the same bound statement. false means the read
    // is not wrapped in a transaction.
    return CoroutinesRoom.createFlow(database, false, new String[] {"Contact"}, new Callable<List<ContactDto>>() {
      @Override
      public List<ContactDto> call() {
        // A plain query with no cancellation signal; the cursor is closed in the finally block
        // even if building a DTO throws.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column positions are looked up by name once per run, since SELECT * gives no fixed
          // order; a missing column throws instead of returning wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final int _cursorIndexOfAuthenticationId = CursorUtil.getColumnIndexOrThrow(_cursor, "authenticationId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfContactAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "contactAddress");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
          final int _cursorIndexOfDisplayNameSound = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameSound");
          // The row count only sizes the list up front; rows are still read one by one with
          // moveToNext.
          final List<ContactDto> _result = new ArrayList<ContactDto>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ContactDto _item_1;
            final int _tmpId;
            // id and type are read as ints without a null check, so a NULL in either column comes
            // back as 0.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final Long _tmpAccountId;
            // accountId is read as a boxed Long so a NULL column stays null instead of becoming 0.
            if (_cursor.isNull(_cursorIndexOfAccountId)) {
              _tmpAccountId = null;
            } else {
              _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
            }
            final String _tmpAuthenticationId;
            if (_cursor.isNull(_cursorIndexOfAuthenticationId)) {
              _tmpAuthenticationId = null;
            } else {
              _tmpAuthenticationId = _cursor.getString(_cursorIndexOfAuthenticationId);
            }
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpContactAddress;
            if (_cursor.isNull(_cursorIndexOfContactAddress)) {
              _tmpContactAddress = null;
            } else {
              _tmpContactAddress = _cursor.getString(_cursorIndexOfContactAddress);
            }
            final String _tmpDisplayName;
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
              _tmpDisplayName = null;
            } else {
              _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            }
            final String _tmpDisplayNameSound;
            if (_cursor.isNull(_cursorIndexOfDisplayNameSound)) {
              _tmpDisplayNameSound = null;
            } else {
              _tmpDisplayNameSound = _cursor.getString(_cursorIndexOfDisplayNameSound);
            }
            // Constructor arguments follow the table's column order: id, accountId,
            // authenticationId, type, contactAddress, displayName, displayNameSound.
            _item_1 = new ContactDto(_tmpId,_tmpAccountId,_tmpAuthenticationId,_tmpType,_tmpContactAddress,_tmpDisplayName,_tmpDisplayNameSound);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is handed back only when this callable is garbage collected, because the
      // Flow may run it again at any later table change.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Removes every row whose authenticationId equals the argument, whatever its type. A null
  // argument is bound as NULL and matches nothing, so no rows go.
  @Override
  public Object deleteByAuthenticationId(final String authenticationId,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // acquire lends out the shared compiled statement, so it must be released afterward; the
        // outer finally does that on both success and failure.
        final SupportSQLiteStatement _stmt = deleteByAuthenticationStatement.acquire();
        int _argIndex = 1;
        if (authenticationId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, authenticationId);
        }
        try {
          // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction
          // rolls the delete back.
          database.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            database.endTransaction();
          }
        } finally {
          deleteByAuthenticationStatement.release(_stmt);
        }
      }
    }, continuation);
  }

  // Despite its name, this runs the type 1 delete statement: it removes every type 1 row and
  // returns how many rows were deleted, for example 5 if five type 1 rows existed. Type 0 rows are
  // left alone.
  @Override
  public Object countAll(final Continuation<? super Integer> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Integer>() {
      @Override
      public Integer call() {
        final SupportSQLiteStatement _stmt = deleteTypeOneStatement.acquire();
        try {
          database.beginTransaction();
          try {
            // executeUpdateDelete returns the number of rows changed, which is boxed and becomes
            // the coroutine's result once the transaction commits.
            final Integer _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
          } finally {
            database.endTransaction();
          }
        } finally {
          // Releasing in the outer finally returns the shared statement to this field even when
          // the transaction throws, so the next call can reuse it.
          deleteTypeOneStatement.release(_stmt);
        }
      }
    }, continuation);
  }

  // Emits every type 1 row with no other filter; the list is re-emitted each time the Contact
  // table changes.
  @Override
  public Flow<List<ContactDto>> observeAll() {
    final String _sql = "\n"
            + "                SELECT *\n"
            + "                FROM Contact\n"
            + "                WHERE type = 1\n"
            + "            ";
    // The SQL has no placeholders, so the query is acquired with zero arguments and nothing is
    // bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(database, false, new String[] {"Contact"}, new Callable<List<ContactDto>>() {
      @Override
      public List<ContactDto> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final int _cursorIndexOfAuthenticationId = CursorUtil.getColumnIndexOrThrow(_cursor, "authenticationId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfContactAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "contactAddress");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
          final int _cursorIndexOfDisplayNameSound = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameSound");
          final List<ContactDto> _result = new ArrayList<ContactDto>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ContactDto _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final Long _tmpAccountId;
            if (_cursor.isNull(_cursorIndexOfAccountId)) {
              _tmpAccountId = null;
            } else {
              _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
            }
            final String _tmpAuthenticationId;
            if (_cursor.isNull(_cursorIndexOfAuthenticationId)) {
              _tmpAuthenticationId = null;
            } else {
              _tmpAuthenticationId = _cursor.getString(_cursorIndexOfAuthenticationId);
            }
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpContactAddress;
            if (_cursor.isNull(_cursorIndexOfContactAddress)) {
              _tmpContactAddress = null;
            } else {
              _tmpContactAddress = _cursor.getString(_cursorIndexOfContactAddress);
            }
            final String _tmpDisplayName;
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
              _tmpDisplayName = null;
            } else {
              _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            }
            final String _tmpDisplayNameSound;
            if (_cursor.isNull(_cursorIndexOfDisplayNameSound)) {
              _tmpDisplayNameSound = null;
            } else {
              _tmpDisplayNameSound = _cursor.getString(_cursorIndexOfDisplayNameSound);
            }
            _item = new ContactDto(_tmpId,_tmpAccountId,_tmpAuthenticationId,_tmpType,_tmpContactAddress,_tmpDisplayName,_tmpDisplayNameSound);
            _result.add(_item);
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

  // Emits the rows visible to one authenticationId whose displayName, displayNameSound or
  // contactAddress matches searchText as a LIKE pattern. The text is bound unchanged: wildcards
  // such as % must already be in it, and a literal % or _ must be preceded by $, the declared
  // escape character.
  @Override
  public Flow<List<ContactDto>> observeBySearchText(final String authenticationId,
      final String searchText) {
    final String _sql = "\n"
            + "                SELECT *\n"
            + "                FROM Contact\n"
            + "                WHERE ((type = 0 AND authenticationId = ?) OR (type = 1))\n"
            + "                AND (displayName LIKE ? ESCAPE '$'\n"
            + "                    OR displayNameSound LIKE ? ESCAPE '$'\n"
            + "                    OR contactAddress LIKE ? ESCAPE '$')\n"
            + "            ";
    // Four placeholders: the authenticationId, then the same pattern for each of the three LIKE
    // comparisons.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (authenticationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, authenticationId);
    }
    // searchText is bound to slots 2, 3 and 4. If it is null, every LIKE yields NULL and no row
    // matches, even type 1 rows.
    _argIndex = 2;
    if (searchText == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchText);
    }
    _argIndex = 3;
    if (searchText == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchText);
    }
    _argIndex = 4;
    if (searchText == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchText);
    }
    // The same Flow and mapping pattern as the other observe methods: the bound query is run again
    // on each change to the Contact table.
    return CoroutinesRoom.createFlow(database, false, new String[] {"Contact"}, new Callable<List<ContactDto>>() {
      @Override
      public List<ContactDto> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final int _cursorIndexOfAuthenticationId = CursorUtil.getColumnIndexOrThrow(_cursor, "authenticationId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfContactAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "contactAddress");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
          final int _cursorIndexOfDisplayNameSound = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameSound");
          final List<ContactDto> _result = new ArrayList<ContactDto>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ContactDto _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final Long _tmpAccountId;
            if (_cursor.isNull(_cursorIndexOfAccountId)) {
              _tmpAccountId = null;
            } else {
              _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
            }
            final String _tmpAuthenticationId;
            if (_cursor.isNull(_cursorIndexOfAuthenticationId)) {
              _tmpAuthenticationId = null;
            } else {
              _tmpAuthenticationId = _cursor.getString(_cursorIndexOfAuthenticationId);
            }
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpContactAddress;
            if (_cursor.isNull(_cursorIndexOfContactAddress)) {
              _tmpContactAddress = null;
            } else {
              _tmpContactAddress = _cursor.getString(_cursorIndexOfContactAddress);
            }
            final String _tmpDisplayName;
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
              _tmpDisplayName = null;
            } else {
              _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            }
            final String _tmpDisplayNameSound;
            if (_cursor.isNull(_cursorIndexOfDisplayNameSound)) {
              _tmpDisplayNameSound = null;
            } else {
              _tmpDisplayNameSound = _cursor.getString(_cursorIndexOfDisplayNameSound);
            }
            _item = new ContactDto(_tmpId,_tmpAccountId,_tmpAuthenticationId,_tmpType,_tmpContactAddress,_tmpDisplayName,_tmpDisplayNameSound);
            _result.add(_item);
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

  // Emits the type 0 rows belonging to this authenticationId together with all type 1 rows, with
  // no address or text filter.
  @Override
  public Flow<List<ContactDto>> observeByAuthenticationId(final String authenticationId) {
    final String _sql = "\n"
            + "                SELECT *\n"
            + "                FROM Contact\n"
            + "                WHERE ((type = 0 AND authenticationId = ?) OR (type = 1))\n"
            + "            ";
    // One placeholder; a null authenticationId leaves only the type 1 rows in the result.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (authenticationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, authenticationId);
    }
    return CoroutinesRoom.createFlow(database, false, new String[] {"Contact"}, new Callable<List<ContactDto>>() {
      @Override
      public List<ContactDto> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final int _cursorIndexOfAuthenticationId = CursorUtil.getColumnIndexOrThrow(_cursor, "authenticationId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfContactAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "contactAddress");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
          final int _cursorIndexOfDisplayNameSound = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameSound");
          final List<ContactDto> _result = new ArrayList<ContactDto>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ContactDto _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final Long _tmpAccountId;
            if (_cursor.isNull(_cursorIndexOfAccountId)) {
              _tmpAccountId = null;
            } else {
              _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
            }
            final String _tmpAuthenticationId;
            if (_cursor.isNull(_cursorIndexOfAuthenticationId)) {
              _tmpAuthenticationId = null;
            } else {
              _tmpAuthenticationId = _cursor.getString(_cursorIndexOfAuthenticationId);
            }
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpContactAddress;
            if (_cursor.isNull(_cursorIndexOfContactAddress)) {
              _tmpContactAddress = null;
            } else {
              _tmpContactAddress = _cursor.getString(_cursorIndexOfContactAddress);
            }
            final String _tmpDisplayName;
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
              _tmpDisplayName = null;
            } else {
              _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            }
            final String _tmpDisplayNameSound;
            if (_cursor.isNull(_cursorIndexOfDisplayNameSound)) {
              _tmpDisplayNameSound = null;
            } else {
              _tmpDisplayNameSound = _cursor.getString(_cursorIndexOfDisplayNameSound);
            }
            _item = new ContactDto(_tmpId,_tmpAccountId,_tmpAuthenticationId,_tmpType,_tmpContactAddress,_tmpDisplayName,_tmpDisplayNameSound);
            _result.add(_item);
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

  // Combines the search filter of observeBySearchText with the address exclusion of
  // observeByAuthenticationIdExcluding. The SQL is assembled at call time because the NOT IN list
  // has one placeholder per excluded address.
  @Override
  public Flow<List<ContactDto>> observeBySearchTextExcluding(final String authenticationId,
      final String searchText, final List<String> excludeContactAddresses) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("                SELECT *");
    _stringBuilder.append("\n");
    _stringBuilder.append("                FROM Contact");
    _stringBuilder.append("\n");
    _stringBuilder.append("                WHERE ((type = 0 AND authenticationId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(") OR (type = 1))");
    _stringBuilder.append("\n");
    // The three LIKE placeholders become parameters 2, 3 and 4 and all receive the same
    // searchText; ESCAPE '$' makes "$%" and "$_" match a literal % and _.
    _stringBuilder.append("                AND (displayName LIKE ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ESCAPE '$'");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    OR displayNameSound LIKE ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ESCAPE '$'");
    _stringBuilder.append("\n");
    _stringBuilder.append("                    OR contactAddress LIKE ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ESCAPE '$')");
    _stringBuilder.append("\n");
    // The NOT IN placeholders come after the four fixed ones in the SQL text, so the excluded
    // addresses must be bound from slot 5 onward to line up.
    _stringBuilder.append("                AND contactAddress NOT IN (");
    final int _inputSize = excludeContactAddresses.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("            ");
    final String _sql = _stringBuilder.toString();
    // One authenticationId, three search patterns and one slot per excluded address; with two
    // excluded addresses the total is 1 + 2 + 3 = 6.
    final int _totalArgCount = 1 + _inputSize + 3;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _totalArgCount);
    int _argIndex = 1;
    if (authenticationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, authenticationId);
    }
    _argIndex = 2;
    if (searchText == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchText);
    }
    _argIndex = 3;
    if (searchText == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchText);
    }
    _argIndex = 4;
    if (searchText == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchText);
    }
    // Continuing that example, the authenticationId is in slot 1, the pattern in slots 2 to 4, and
    // the addresses in slots 5 and 6. A null entry makes NOT IN unknown for every row, which
    // empties the result.
    _argIndex = 5;
    for (String _item : excludeContactAddresses) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The statement is bound once and reused by every re-run of the Flow; it is released only in
    // finalize below.
    return CoroutinesRoom.createFlow(database, false, new String[] {"Contact"}, new Callable<List<ContactDto>>() {
      @Override
      public List<ContactDto> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final int _cursorIndexOfAuthenticationId = CursorUtil.getColumnIndexOrThrow(_cursor, "authenticationId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfContactAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "contactAddress");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
          final int _cursorIndexOfDisplayNameSound = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameSound");
          final List<ContactDto> _result = new ArrayList<ContactDto>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ContactDto _item_1;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final Long _tmpAccountId;
            if (_cursor.isNull(_cursorIndexOfAccountId)) {
              _tmpAccountId = null;
            } else {
              _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
            }
            final String _tmpAuthenticationId;
            if (_cursor.isNull(_cursorIndexOfAuthenticationId)) {
              _tmpAuthenticationId = null;
            } else {
              _tmpAuthenticationId = _cursor.getString(_cursorIndexOfAuthenticationId);
            }
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpContactAddress;
            if (_cursor.isNull(_cursorIndexOfContactAddress)) {
              _tmpContactAddress = null;
            } else {
              _tmpContactAddress = _cursor.getString(_cursorIndexOfContactAddress);
            }
            final String _tmpDisplayName;
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
              _tmpDisplayName = null;
            } else {
              _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            }
            final String _tmpDisplayNameSound;
            if (_cursor.isNull(_cursorIndexOfDisplayNameSound)) {
              _tmpDisplayNameSound = null;
            } else {
              _tmpDisplayNameSound = _cursor.getString(_cursorIndexOfDisplayNameSound);
            }
            _item_1 = new ContactDto(_tmpId,_tmpAccountId,_tmpAuthenticationId,_tmpType,_tmpContactAddress,_tmpDisplayName,_tmpDisplayNameSound);
            _result.add(_item_1);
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

  // All three arguments and this DAO instance are passed through unchanged, so the result is
  // whatever the interface's default method returns.
  @Override
  public Flow<List<ContactDto>> observeBySearchQueryExcluding(final String authenticationId,
      final SearchText searchText, final List<String> excludeContactAddresses) {
    // Delegates to the interface's default implementation.
    return ContactDao.DefaultImpls.observeBySearchQueryExcluding(this, authenticationId, searchText, excludeContactAddresses);
  }

  // Inserts all given contacts as one unit. If any row fails, for example on a conflict that OR
  // ABORT turns into an exception, setTransactionSuccessful is skipped and the rows inserted
  // earlier in the same call are rolled back too.
  @Override
  public Object insert(final ContactDto[] contacts, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        // The explicit transaction groups the whole array; without it each row would commit
        // separately and a failure partway through would leave some contacts stored.
        database.beginTransaction();
        try {
          insertionAdapter.insert(contacts);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  // Emits only the type 0 rows of one authenticationId and never includes type 1 rows, unlike
  // observeByAuthenticationId. A null argument matches no row and yields an empty list.
  @Override
  public Flow<List<ContactDto>> observeAllByAuthenticationId(final String authenticationId) {
    final String _sql = "\n"
            + "                SELECT *\n"
            + "                FROM Contact\n"
            + "                WHERE type = 0\n"
            + "                AND authenticationId = ?\n"
            + "            ";
    // One placeholder, bound below to the authenticationId or to NULL when it is null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (authenticationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, authenticationId);
    }
    // The Flow re-runs on every change to the Contact table, including changes to rows of other
    // authenticationIds or of type 1.
    return CoroutinesRoom.createFlow(database, false, new String[] {"Contact"}, new Callable<List<ContactDto>>() {
      @Override
      public List<ContactDto> call() {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "accountId");
          final int _cursorIndexOfAuthenticationId = CursorUtil.getColumnIndexOrThrow(_cursor, "authenticationId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfContactAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "contactAddress");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
          final int _cursorIndexOfDisplayNameSound = CursorUtil.getColumnIndexOrThrow(_cursor, "displayNameSound");
          final List<ContactDto> _result = new ArrayList<ContactDto>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ContactDto _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final Long _tmpAccountId;
            if (_cursor.isNull(_cursorIndexOfAccountId)) {
              _tmpAccountId = null;
            } else {
              _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
            }
            final String _tmpAuthenticationId;
            if (_cursor.isNull(_cursorIndexOfAuthenticationId)) {
              _tmpAuthenticationId = null;
            } else {
              _tmpAuthenticationId = _cursor.getString(_cursorIndexOfAuthenticationId);
            }
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpContactAddress;
            if (_cursor.isNull(_cursorIndexOfContactAddress)) {
              _tmpContactAddress = null;
            } else {
              _tmpContactAddress = _cursor.getString(_cursorIndexOfContactAddress);
            }
            final String _tmpDisplayName;
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
              _tmpDisplayName = null;
            } else {
              _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            }
            final String _tmpDisplayNameSound;
            if (_cursor.isNull(_cursorIndexOfDisplayNameSound)) {
              _tmpDisplayNameSound = null;
            } else {
              _tmpDisplayNameSound = _cursor.getString(_cursorIndexOfDisplayNameSound);
            }
            _item = new ContactDto(_tmpId,_tmpAccountId,_tmpAuthenticationId,_tmpType,_tmpContactAddress,_tmpDisplayName,_tmpDisplayNameSound);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // As in the other query methods, the pooled query goes back to Room's pool only when this
      // callable is collected, because the Flow may run it again at any time before then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}

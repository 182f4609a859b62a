/*
 * Room-style data access for the Notification table, turning NotificationDto objects into SQL rows
 * and back. Inserts and deletes run as suspending calls inside a transaction through
 * CoroutinesRoom.execute, while the count, existence and list reads return Flows that re-run their
 * query whenever Room reports a change to the tables they name. Each read binds its arguments once
 * into a pooled RoomSQLiteQuery, which every later emission reuses and which goes back to the pool
 * only when the callable holding it is finalized. Column order differs between the write
 * statements and the list query, so cursor indexes and bind indexes must be kept in step by hand.
 */
package app.mail.store;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import app.mail.dto.NotificationDto;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Holds the database and two prebuilt statement adapters, all set once in the constructor and
 * shared by every call.
 */
public final class NotificationDaoImpl implements NotificationDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<NotificationDto> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<NotificationDto> updateAdapter;

  public NotificationDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<NotificationDto>(database) {
      @Override
      protected String createQuery() {
        // nullif turns a rowId of 0 into NULL, so a new DTO carrying the default id 0 is written
        // without a fixed _id. OR ABORT makes a constraint conflict throw instead of replacing the
        // row.
        return "INSERT OR ABORT INTO `Notification` (`_id`,`accountId`,`folderId`,`uid`,`mid`,`subject`,`fromAddress`,`folderName`,`displayName`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final NotificationDto entity) {
        // Bind positions follow the column list above: 1 is _id, 2 is accountId, and 3 to 9 are
        // the nullable strings, each written as SQL NULL when the getter returns null.
        statement.bindLong(1, entity.getRowId());
        statement.bindLong(2, entity.getAccountId());
        if (entity.getFolderId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getFolderId());
        }
        if (entity.getUid() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getUid());
        }
        if (entity.getMid() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getMid());
        }
        if (entity.getSubject() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getSubject());
        }
        if (entity.getFromAddress() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getFromAddress());
        }
        if (entity.getFolderName() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getFolderName());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getDisplayName());
        }
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<NotificationDto>(database) {
      @Override
      protected String createQuery() {
        // Every column is rewritten, and the row is matched by its old _id. A DTO whose _id has no
        // row changes nothing.
        return "UPDATE OR ABORT `Notification` SET `_id` = ?,`accountId` = ?,`folderId` = ?,`uid` = ?,`mid` = ?,`subject` = ?,`fromAddress` = ?,`folderName` = ?,`displayName` = ? WHERE `_id` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final NotificationDto entity) {
        statement.bindLong(1, entity.getRowId());
        statement.bindLong(2, entity.getAccountId());
        if (entity.getFolderId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getFolderId());
        }
        if (entity.getUid() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getUid());
        }
        if (entity.getMid() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getMid());
        }
        if (entity.getSubject() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getSubject());
        }
        if (entity.getFromAddress() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getFromAddress());
        }
        if (entity.getFolderName() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getFolderName());
        }
        if (entity.getDisplayName() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getDisplayName());
        }
        // Parameter 10 feeds the WHERE clause, so the same rowId is bound twice: once as the new
        // value and once as the key.
        statement.bindLong(10, entity.getRowId());
      }
    };
  }

  /**
   * No type converters are needed, since every column maps to a long or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object insert(final NotificationDto[] notifications,
      final Continuation<? super Unit> continuation) {
    // The true flag runs the callable on Room's transaction path. The suspend result comes back
    // through the continuation, which is why the return type is Object.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        database.beginTransaction();
        try {
          // Inserts the whole array in one transaction. If any row aborts,
          // setTransactionSuccessful is skipped and endTransaction rolls back every row of the
          // batch.
          insertionAdapter.insert(notifications);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * The two ids serve different ends: accountId filters notifications, while
   * accountIdForResolveContact only widens the contact lookup used to fill an empty displayName.
   */
  @Override
  public Flow<List<NotificationDto>> findByAccountId(final long accountId,
      final long accountIdForResolveContact) {
    // When a stored displayName is NULL or '', the name is taken from the first Contact row whose
    // contactAddress equals fromAddress and which either has type 1 or belongs to
    // accountIdForResolveContact. If no contact matches, the result is NULL. Rows come newest _id
    // first.
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("\n" +
        "                SELECT _id,\n" +
        "                    accountId,\n" +
        "                    uid,\n" +
        "                    folderId,\n" +
        "                    mid,\n" +
        "                    subject,\n" +
        "                    fromAddress,\n" +
        "                    folderName,\n" +
        "                    CASE IFNULL(displayName, '')\n" +
        "                        WHEN '' THEN -- NULL or 空文字であればContactテーブルから解決する\n" +
        "                        (\n" +
        "                             SELECT Contact.displayName\n" +
        "                             FROM Contact\n" +
        "                             WHERE\n" +
        "                             (\n" +
        "                                  -- 端末の連絡先 or accountIdForResolveContactに紐づくアドブ\n" +
        "                                  type = 1 OR\n" +
        "                                  Contact.accountId = ?\n" +
        "                             )\n" +
        "                             AND Contact.contactAddress = fromAddress\n" +
        "                             LIMIT 1\n" +
        "                        )\n" +
        "                        ELSE displayName\n" +
        "                    END AS displayName\n" +
        "                FROM Notification\n" +
        "                WHERE accountId = ?\n" +
        "                ORDER BY _id DESC\n" +
        "            ", 2);
    // Placeholder order follows their place in the SQL text: the first ? sits in the Contact
    // subquery and the second in the outer WHERE, hence this binding order.
    int argp = 1;
    query.bindLong(argp,accountIdForResolveContact);
    argp = 2;
    query.bindLong(argp,accountId);
    // Both Contact and Notification are observed, since a contact change can alter a resolved
    // displayName without touching any notification.
    return CoroutinesRoom.createFlow(database, false, new String[] {"Contact", "Notification"}, new Callable<List<NotificationDto>>() {
      @Override
      public List<NotificationDto> call() {
        final Cursor cursor = DBUtil.query(database, query, false, null);
        try {
          // Cursor index 2 is uid and 3 is folderId, the reverse of the insert order, while the
          // constructor below takes folderId before uid.
          final List<NotificationDto> list = new ArrayList<>(cursor.getCount());
          while (cursor.moveToNext()) {
            final long rowId = cursor.getLong(0);
            final long accountId;
            accountId = cursor.getLong(1);
            final String uid;
            if (cursor.isNull(2)) {
              uid = null;
            } else {
              uid = cursor.getString(2);
            }
            final String folderId;
            if (cursor.isNull(3)) {
              folderId = null;
            } else {
              folderId = cursor.getString(3);
            }
            final String mid;
            if (cursor.isNull(4)) {
              mid = null;
            } else {
              mid = cursor.getString(4);
            }
            final String subject;
            if (cursor.isNull(5)) {
              subject = null;
            } else {
              subject = cursor.getString(5);
            }
            final String fromAddress;
            if (cursor.isNull(6)) {
              fromAddress = null;
            } else {
              fromAddress = cursor.getString(6);
            }
            final String folderName;
            if (cursor.isNull(7)) {
              folderName = null;
            } else {
              folderName = cursor.getString(7);
            }
            final String displayName;
            if (cursor.isNull(8)) {
              displayName = null;
            } else {
              displayName = cursor.getString(8);
            }
            // The resolved displayName is stored into the DTO, so callers cannot tell a stored
            // name from one taken from Contact.
            final NotificationDto _item = new NotificationDto(rowId, accountId, folderId, uid, mid, subject, fromAddress, folderName, displayName);
            list.add(_item);
          }
          return list;
        } finally {
          cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the shared query to Room's pool only once the Flow's callable is collected,
        // because every re-run of call reuses the same bound query.
        query.release();
      }
    });
  }

  @Override
  public Object deleteByAccountIds(final long[] accountIds,
      final Continuation<? super Unit> continuation) {
    // The statement is built inside the callable because the number of placeholders depends on the
    // array length. For example, ids {3, 7} give "IN (?,?)" with 3 bound at 1 and 7 at 2.
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("\n");
        _stringBuilder.append("                DELETE");
        _stringBuilder.append("\n");
        _stringBuilder.append("                FROM Notification");
        _stringBuilder.append("\n");
        _stringBuilder.append("                WHERE accountId IN (");
        final int _inputSize = accountIds.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append("\n");
        _stringBuilder.append("            ");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
        int _argIndex = 1;
        for (long _item : accountIds) {
          _stmt.bindLong(_argIndex, _item);
          _argIndex++;
        }
        database.beginTransaction();
        try {
          // Deletes every notification of the listed accounts in one statement, committed only if
          // it completes without throwing.
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * The varargs length sets the placeholder count, so the SQL text and the pooled query size are
   * fixed for the life of this Flow.
   */
  @Override
  public Flow<Long> observeCount(final long... accountIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("                SELECT COUNT(*)");
    _stringBuilder.append("\n");
    _stringBuilder.append("                FROM Notification");
    _stringBuilder.append("\n");
    _stringBuilder.append("                WHERE accountId in (");
    final int _inputSize = accountIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("            ");
    final String _sql = _stringBuilder.toString();
    // The acquire size must equal the number of placeholders, here one per account id.
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(_sql, 0 + _inputSize);
    int _argIndex = 1;
    for (long _item : accountIds) {
      query.bindLong(_argIndex, _item);
      _argIndex++;
    }
    return CoroutinesRoom.createFlow(database, false, new String[] {"Notification"}, new Callable<Long>() {
      @Override
      public Long call() {
        final Cursor cursor = DBUtil.query(database, query, false, null);
        try {
          final Long _result;
          // COUNT(*) yields exactly one row, so in practice a Long is emitted, 0 when no row
          // matches. The null branches only guard the cursor.
          if (cursor.moveToFirst()) {
            if (cursor.isNull(0)) {
              _result = null;
            } else {
              _result = cursor.getLong(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          cursor.close();
        }
      }

      @Override
      protected void finalize() {
        query.release();
      }
    });
  }

  /**
   * Emits whether a notification exists for this account, folder and message id, and re-emits on
   * each Notification table change.
   */
  @Override
  public Flow<Boolean> observeExists(final long accountId, final String folderId,
      final String mid) {
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("\n" +
        "                SELECT EXISTS(\n" +
        "                    SELECT _id\n" +
        "                    FROM Notification\n" +
        "                    WHERE accountId = ?\n" +
        "                    AND folderId = ?\n" +
        "                    AND mid = ?\n" +
        "                )\n" +
        "            ", 3);
    int argp = 1;
    query.bindLong(argp, accountId);
    argp = 2;
    // A null folderId or mid is bound as SQL NULL. Since "= NULL" is never true in SQL, such a
    // call always emits false rather than matching rows with NULL columns.
    if (folderId == null) {
      query.bindNull(argp);
    } else {
      query.bindString(argp, folderId);
    }
    argp = 3;
    if (mid == null) {
      query.bindNull(argp);
    } else {
      query.bindString(argp, mid);
    }
    return CoroutinesRoom.createFlow(database, false, new String[] {"Notification"}, new Callable<Boolean>() {
      @Override
      public Boolean call() {
        final Cursor cursor = DBUtil.query(database, query, false, null);
        try {
          final Boolean _result;
          if (cursor.moveToFirst()) {
            final Integer _tmp;
            if (cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = cursor.getInt(0);
            }
            if (_tmp == null) {
              _result = null;
            } else {
              // EXISTS returns 1 or 0, which maps to true or false here.
              _result = _tmp != 0;
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Frees the pooled query once the Flow no longer holds this callable, as in the other
        // observers.
        query.release();
      }
    });
  }
}

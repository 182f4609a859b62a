package app.mail.store;

import android.database.Cursor;

import a4.j_2;
import a4.r_2;
import a4.u_2;
import a4.z_2;

import app.mail.dto.AssortmentFolderDto;

import e4.k_2;

import kq.e0_2;

import oq.d_2;

import vt.f_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AssortmentFolderDao_Impl implements AssortmentFolderDao {
  private final r_2 database;

  private final j_2<AssortmentFolderDto> insertionAdapter;

  private final z_2 deleteByAccountAdapter;

  private final z_2 deleteByFolderAdapter;

  private final z_2 deleteByCategoryAdapter;

  public AssortmentFolderDao_Impl(r_2 __db) {
    this.database = __db;
    this.insertionAdapter = new j_2<AssortmentFolderDto>(__db) {
      @Override
      protected String e() {
        // OR REPLACE: a row that clashes on a unique constraint is removed and the new one is
        // written in its place. Re-inserting a folder's counts therefore overwrites them instead
        // of failing.
        return "INSERT OR REPLACE INTO `AssortmentFolder` (`accountId`,`folderId`,`category`,`total`,`unread`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void i(k_2 statement,
          AssortmentFolderDto entity) {
        statement.bindLong(1, entity.getAccountId());
        // A null string binds as SQL NULL. The folder and category queries compare with =, which
        // never matches NULL, so such rows are reached only by the account-wide delete.
        if (entity.getFolderId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFolderId());
        }
        if (entity.getCategory() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getCategory());
        }
        // total and unread stay nullable end to end: a null binds NULL here and reads back as a
        // null Integer, not 0.
        if (entity.getTotal() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getTotal());
        }
        if (entity.getUnread() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getUnread());
        }
      }
    };
    this.deleteByAccountAdapter = new z_2(__db) {
      @Override
      public String e() {
        final String _query = "\n" + "                DELETE\n" + "                FROM AssortmentFolder\n" + "                WHERE accountId = ?\n" + "            ";
        return _query;
      }
    };
    this.deleteByFolderAdapter = new z_2(__db) {
      @Override
      public String e() {
        final String _query = "\n" + "                DELETE\n" + "                FROM AssortmentFolder\n" + "                WHERE accountId = ? AND folderId = ?\n" + "            ";
        return _query;
      }
    };
    this.deleteByCategoryAdapter = new z_2(__db) {
      @Override
      public String e() {
        // Every predicate uses =, so passing a null folderId or category to this delete removes
        // nothing.
        final String _query = "\n" + "                DELETE\n" + "                FROM AssortmentFolder\n" + "                WHERE accountId = ? AND folderId = ? AND category = ?\n" + "            ";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object deleteByAccountId(final long accountId, d_2<? super e0_2> continuation) {
    return androidx.room.CoroutinesRoom.execute(
        database, true, new Callable<e0_2>() {
      @Override
      public e0_2 call() throws Exception {
        // The outer finally hands _stmt back to deleteByAccountAdapter whether or not the delete
        // throws. E() is reached only after a successful delete, while j() always runs.
        final k_2 _stmt = deleteByAccountAdapter.b();
        _stmt.bindLong(1, accountId);
        try {
          database.e();
          try {
            _stmt.executeUpdateDelete();
            database.E();
            return e0_2.a;
          } finally {
            database.j();
          }
        } finally {
          deleteByAccountAdapter.h(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public f_2<List<AssortmentFolderDto>> observeByAccountAndFolder(final long accountId,
      final String folderId) {
    // With a null folderId, `folderId = NULL` is never true, so the flow emits only empty lists.
    final String _sql = "\n" + "                SELECT *\n" + "                FROM AssortmentFolder\n" + "                WHERE accountId = ? AND folderId = ?\n" + "            ";
    final u_2 _statement = u_2.d(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, accountId);
    _argIndex = 2;
    if (folderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderId);
    }
    // The flow re-runs call() whenever AssortmentFolder changes, including writes for other
    // accounts, and emits the full list again each time.
    return androidx.room.CoroutinesRoom.createFlow(database, false,
        new String[] {"AssortmentFolder"}, new Callable<List<AssortmentFolderDto>>() {
      @Override
      public List<AssortmentFolderDto> call() throws Exception {
        // _statement is bound once above and reused by every re-run, so it is released only in
        // finalize, not after each query.
        final Cursor _cursor = c4.b_2.c(database, _statement, false, null);
        try {
          final int _cursorIndexOfAccountId = c4.a_2.e(_cursor, "accountId");
          final int _cursorIndexOfFolderId = c4.a_2.e(_cursor, "folderId");
          final int _cursorIndexOfCategory = c4.a_2.e(_cursor, "category");
          final int _cursorIndexOfTotal = c4.a_2.e(_cursor, "total");
          final int _cursorIndexOfUnread = c4.a_2.e(_cursor, "unread");
          // An empty result yields an empty list, never null.
          final List<AssortmentFolderDto> _result = new ArrayList<AssortmentFolderDto>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AssortmentFolderDto _item;
            final long _tmpAccountId;
            _tmpAccountId = _cursor.getLong(_cursorIndexOfAccountId);
            final String _tmpFolderId;
            if (_cursor.isNull(_cursorIndexOfFolderId)) {
              _tmpFolderId = null;
            } else {
              _tmpFolderId = _cursor.getString(_cursorIndexOfFolderId);
            }
            final String _tmpCategory;
            if (_cursor.isNull(_cursorIndexOfCategory)) {
              _tmpCategory = null;
            } else {
              _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            }
            final Integer _tmpTotal;
            if (_cursor.isNull(_cursorIndexOfTotal)) {
              _tmpTotal = null;
            } else {
              _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
            }
            final Integer _tmpUnread;
            if (_cursor.isNull(_cursorIndexOfUnread)) {
              _tmpUnread = null;
            } else {
              _tmpUnread = _cursor.getInt(_cursorIndexOfUnread);
            }
            _item = new AssortmentFolderDto(_tmpAccountId, _tmpFolderId, _tmpCategory, _tmpTotal, _tmpUnread);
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

  @Override
  public Object insertAssortmentFolders(final AssortmentFolderDto[] assortmentFolders,
      d_2<? super e0_2> continuation) {
    return androidx.room.CoroutinesRoom.execute(
        database, true, new Callable<e0_2>() {
      @Override
      public e0_2 call() throws Exception {
        database.e();
        try {
          // The whole array goes through one call between e() and E(). An empty array writes
          // nothing.
          insertionAdapter.l(assortmentFolders);
          database.E();
          return e0_2.a;
        } finally {
          database.j();
        }
      }
    }, continuation);
  }
}

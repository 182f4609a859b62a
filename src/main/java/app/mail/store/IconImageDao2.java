/*
 * Reads and writes the IconImage table, whose rows pair a url with image bytes, for Room. The
 * constructor prepares three write paths: an INSERT OR REPLACE adapter for arrays of DTOs, a
 * delete-by-url adapter, and a shared two-parameter INSERT OR REPLACE statement for one url and
 * blob. Reads return Kotlin Flows that rerun their query whenever Room reports a change to
 * IconImage, mapping each cursor row to an IconImageDto. The suspending writes run through
 * CoroutinesRoom.execute, while delete blocks the calling thread and must not be called inside a
 * suspending transaction.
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
import app.mail.dto.IconImageDto;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class IconImageDao2 implements IconImageDao {
    private final RoomDatabase _db;
    /**
     * INSERT OR REPLACE means a row that clashes on a unique key is overwritten instead of making
     * the insert fail.
     */
    private final EntityInsertionAdapter<IconImageDto> _insertionAdapterOfIconImage;
    private final EntityDeletionOrUpdateAdapter<IconImageDto> _deleteAdapter;
    /**
     * One compiled statement is reused across calls, so each use must be bracketed by acquire and
     * release.
     */
    private final SharedSQLiteStatement _updateImageDataStatement;

    public IconImageDao2(RoomDatabase db) {
        _db = db;
        _insertionAdapterOfIconImage = new EntityInsertionAdapter<IconImageDto>(db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `IconImage` (`url`,`imageData`) VALUES (?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement _stmt, IconImageDto _item) {
                // The typed bind calls do not take null, so a null getter result is bound as SQL
                // NULL instead.
                if (_item.getUrl() == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, _item.getUrl());
                }
                if (_item.getImageData() == null) {
                    _stmt.bindNull(2);
                } else {
                    _stmt.bindBlob(2, _item.getImageData());
                }
            }
        };
        // The delete is keyed only on url; a DTO with a null url binds NULL, and url = NULL
        // matches no row, so it deletes nothing.
        _deleteAdapter = new EntityDeletionOrUpdateAdapter<IconImageDto>(db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `IconImage` WHERE `url` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement _stmt, IconImageDto _item) {
                if (_item.getUrl() == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, _item.getUrl());
                }
            }
        };
        _updateImageDataStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                // Stores the image under its url, replacing a row already stored for that url.
                return "INSERT OR REPLACE INTO IconImage (imageData, url) VALUES (?, ?)";
            }
        };
    }

    /**
     * Room asks for the type converters this DAO needs; the empty list means there are none.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Flow<List<IconImageDto>> observeIcons() {
        // The pooled query has no arguments and is created once per Flow. The finalize override of
        // the callable returns it to Room's pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM IconImage", 0);
        // With inTransaction false and the table list {"IconImage"}, Room calls the callable again
        // after each change to IconImage and emits the new list.
        return CoroutinesRoom.createFlow(_db, false, new String[]{"IconImage"}, new Callable<List<IconImageDto>>() {
            @Override
            public List<IconImageDto> call() {
                Cursor _cursor = DBUtil.query(_db, _statement, false, null);
                List<IconImageDto> _result;
                try {
                    int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    int _cursorIndexOfImageData = CursorUtil.getColumnIndexOrThrow(_cursor, "imageData");
                    // The list is presized to the row count so it does not grow while rows are
                    // added.
                    _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        // Each column is checked with isNull first, so a NULL url or image becomes
                        // a null field in the DTO.
                        String _url = _cursor.isNull(_cursorIndexOfUrl) ? null : _cursor.getString(_cursorIndexOfUrl);
                        byte[] _imageData = _cursor.isNull(_cursorIndexOfImageData) ? null : _cursor.getBlob(_cursorIndexOfImageData);
                        _result.add(new IconImageDto(_url, _imageData));
                    }
                } finally {
                    // The cursor is closed in finally so that an exception thrown while mapping
                    // rows does not leak it.
                    _cursor.close();
                }
                return _result;
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public void delete(final IconImageDto... _param) {
        // This is Room's check that the blocking call is not made from inside a suspending
        // transaction.
        _db.assertNotSuspendingTransaction();
        _db.beginTransaction();
        try {
            // The delete statement runs once for each DTO. All of them share one transaction, so
            // they commit together or not at all. An empty array commits an empty transaction.
            _deleteAdapter.handleMultiple(_param);
            // If handleMultiple throws, this line is skipped and endTransaction rolls back the
            // deletes made so far.
            _db.setTransactionSuccessful();
        } finally {
            _db.endTransaction();
        }
    }

    @Override
    public Object saveIcons(final IconImageDto[] _items, Continuation<? super Unit> continuation) {
        // The method returns Object because it is the Java form of a suspend function. The value
        // is either the result or the coroutine suspension marker.
        return CoroutinesRoom.execute(_db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                _db.beginTransaction();
                try {
                    // Items are inserted in array order, so when two items in one array share a
                    // url, the later item replaces the earlier one.
                    _insertionAdapterOfIconImage.insert(_items);
                    _db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    _db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Flow<List<IconImageDto>> observeIconsByUrls(String... urls) {
        StringBuilder _builder = StringUtil.newStringBuilder();
        _builder.append("SELECT * FROM IconImage WHERE url IN (");
        int _inputSize = urls.length;
        // One placeholder is written per url. For example, 3 urls give "WHERE url IN (?,?,?)" with
        // 3 arguments.
        StringUtil.appendPlaceholders(_builder, _inputSize);
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_builder.append(")").toString(), _inputSize);
        // SQLite bind indices start at 1.
        int _argIndex = 1;
        for (String _url : urls) {
            // A null url is bound as NULL, and NULL never matches inside IN, so it adds no rows.
            if (_url == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _url);
            }
            _argIndex++;
        }
        // The arguments were bound once above, so every rerun of this Flow queries the same set of
        // urls.
        return CoroutinesRoom.createFlow(_db, false, new String[]{"IconImage"}, new Callable<List<IconImageDto>>() {
            @Override
            public List<IconImageDto> call() {
                Cursor _cursor = DBUtil.query(_db, _statement, false, null);
                List<IconImageDto> _result;
                try {
                    int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
                    int _cursorIndexOfImageData = CursorUtil.getColumnIndexOrThrow(_cursor, "imageData");
                    _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        String _url = _cursor.isNull(_cursorIndexOfUrl) ? null : _cursor.getString(_cursorIndexOfUrl);
                        byte[] _imageData = _cursor.isNull(_cursorIndexOfImageData) ? null : _cursor.getBlob(_cursorIndexOfImageData);
                        _result.add(new IconImageDto(_url, _imageData));
                    }
                } finally {
                    _cursor.close();
                }
                return _result;
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Object saveIconImage(final String url, final byte[] imageData, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(_db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The shared statement is taken here and returned in the outer finally, even if
                // binding or execution throws.
                SupportSQLiteStatement _stmt = _updateImageDataStatement.acquire();
                if (imageData == null) {
                    // Parameter 1 is the new imageData and 2 is the url, matching the column
                    // order.
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindBlob(1, imageData);
                }
                if (url == null) {
                    _stmt.bindNull(2);
                } else {
                    _stmt.bindString(2, url);
                }
                Unit _result;
                try {
                    // The inner try commits or rolls back the transaction. The outer try only
                    // hands the statement back.
                    _db.beginTransaction();
                    try {
                        // The count of changed rows is discarded; the caller receives Unit.
                        _stmt.executeUpdateDelete();
                        _db.setTransactionSuccessful();
                        _result = Unit.INSTANCE;
                    } finally {
                        _db.endTransaction();
                    }
                } finally {
                    _updateImageDataStatement.release(_stmt);
                }
                return _result;
            }
        }, continuation);
    }
}

/*
 * Wraps content provider queries, updates, deletes and transactions so that callers get mapped
 * objects or row counts without handling cursors themselves. queryFirst and queryList open a
 * cursor through ProviderUtils. A CursorMapper then resolves column positions once in bindColumns
 * and converts each row in mapRow, and the cursor is closed on every path. updateRows and
 * deleteRows use a single-argument selection for one id and a batched selection for several.
 * runInTransaction runs every transaction passed to it under one shared lock.
 */
package app.sync;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.util.CursorUtils;
import app.util.ProviderUtils;
import app.util.SqlUtils;

import db.wrapper.DatabaseGateway;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.common.database.QueryBuilder;
import jp.co.weltalin.android.ymail.nativeapp.database.DatabaseInfo;
import jp.co.weltalin.android.ymail.nativeapp.database.YMailContentProvider;

/**
 * cursor.closeなどのpatternを制御するための共通メソッドクラス
 */
@Deprecated
public final class ContentProviderHelper {
    /**
     * Static lock shared by every runInTransaction call, so transactions started through this
     * helper run one at a time, even when they target different databases.
     */
    private static final Object transactionLock = new Object();

    /**
     * Returns null when the provider under that authority is missing or is not a
     * YMailContentProvider, so callers must check the result before using it.
     */
    public static YMailContentProvider getYMailProvider(Context ctx) {
        ContentProvider provider = ProviderUtils.acquireLocalProvider(ctx, "jp.co.weltalin.android.ymail.PROVIDER");
        return provider instanceof YMailContentProvider ? (YMailContentProvider) provider : null;
    }

    public static <T> T queryFirst(Context ctx,
                                   Uri uri,
                                   String[] columns,
                                   String selection,
                                   String[] args,
                                   CursorMapper<T> mapper) {
        // No sort order is passed, so which row counts as first is left to the provider.
        Cursor cursor = ProviderUtils.safeQuery(ctx, uri, columns, selection, args, null);
        if (cursor == null) {
            // A failed query yields a null cursor, and the result is then simply null.
            return null;
        }
        try {
            // Gives the first row mapped, or null when the cursor is empty or when binding or
            // mapping throws; the exception is swallowed.
            if (cursor.moveToFirst()) {
                // bindColumns must run before mapRow so that a ColumnIndexedMapper has its index
                // map ready when rows are converted.
                mapper.bindColumns(cursor, columns);
                return mapper.mapRow(cursor);
            }
        } catch (Exception e) {
            // ignore and return null
        } finally {
            cursor.close();
        }
        return null;
    }

    public static <T> List<T> queryList(Context ctx,
                                        Uri uri,
                                        String[] columns,
                                        String selection,
                                        String[] args,
                                        String sortOrder,
                                        CursorMapper<T> mapper) {
        // Unlike queryFirst, this passes the caller's sortOrder through, so list order follows it.
        Cursor cursor = ProviderUtils.safeQuery(ctx, uri, columns, selection, args, sortOrder);
        return readCursorList(cursor, columns, mapper);
    }

    public static <T> List<T> readCursorList(Cursor cursor,
                                             String[] columns,
                                             CursorMapper<T> mapper) {
        // Returns null, not an empty list, for both a null cursor and a cursor with no rows, so
        // callers must treat null as "no results".
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                // The row count is only a capacity hint; rows that map to null are dropped, so
                // three rows with one null mapping give a list of two.
                List<T> results = new ArrayList<>(cursor.getCount());
                try {
                    mapper.bindColumns(cursor, columns);
                    do {
                        T item = mapper.mapRow(cursor);
                        if (item != null) {
                            results.add(item);
                        }
                    } while (cursor.moveToNext());
                    // If mapRow throws part-way, the rows mapped so far are returned instead of
                    // null.
                    return results;
                } catch (Exception e) {
                    // 途中までに読み込んだ結果を返す
                    return results;
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            // Closes the cursor on success, failure and empty results alike; passing a cursor in
            // hands its ownership to this method.
            cursor.close();
        }
    }

    public static int updateRows(ContentProvider provider,
                                 Uri uri,
                                 ContentValues values,
                                 String column,
                                 String... ids) {
        // A null id array or null values returns 0 without touching the provider.
        if (ids == null || values == null) {
            return 0;
        }
        if (ids.length == 1) {
            // One id binds "column=?" with the ids array itself as the selection arguments.
            return ProviderUtils.safeUpdate(provider, uri, values, column + "=?", ids);
        }
        // The batch limit passed is 999 less the number of values, e.g. 996 for three values,
        // while deleteRows passes 999 unchanged, so the values' own bindings are counted against
        // the same ceiling.
        return ProviderUtils.updateWithSelection(provider, uri, column, ids, 999 - values.size(), values, null, null);
    }

    public static int deleteRows(ContentProvider provider,
                                 Uri uri,
                                 String column,
                                 String... ids) {
        if (ids == null) {
            return 0;
        }
        if (ids.length == 1) {
            return ProviderUtils.safeDelete(provider, uri, column + "=?", ids);
        }
        return ProviderUtils.deleteWithSelection(provider, uri, column, ids, 999, null, null);
    }

    /**
     * Uses the info's subtitle as the table name and its title as the column definition list; e.g.
     * subtitle "t" and title "id INTEGER" give "CREATE TABLE IF NOT EXISTS t (id INTEGER);". Null
     * info gives null.
     */
    public static String buildCreateTableSql(DatabaseInfo info) {
        if (info == null) {
            return null;
        }
        return String.format("CREATE TABLE IF NOT EXISTS %1$s (%2$s);", info.getSubtitle(),
                info.getTitle());
    }

    public static String buildSelection(QueryBuilder qb, String negativeSetCondition, boolean includePrefix) {
        if (qb == null) {
            return null;
        }
        // Wraps the builder's SQL in parentheses and appends the extra condition after one space.
        // For example, base "a=1" and condition "AND b=2" give "(a=1) AND b=2", and the capacity
        // 3+2+7+1=13 matches that length exactly. The condition must carry its own connective. A
        // null or empty condition leaves just "(a=1)".
        String base = qb.toSql(3, includePrefix);
        int capacity = base.length() + 2;
        boolean addSpace = !TextUtils.isEmpty(negativeSetCondition);
        if (addSpace) {
            capacity += negativeSetCondition.length() + 1;
        }

        StringBuilder sb = new StringBuilder(capacity);
        sb.append('(').append(base).append(')');
        if (addSpace) {
            sb.append(' ').append(negativeSetCondition);
        }
        return sb.toString();
    }

    public static void putBoolean(ContentValues values, String key, boolean value) {
        if (values != null) {
            // Stores the boolean as 1 or 0; a null ContentValues is ignored.
            values.put(key, value ? 1 : 0);
        }
    }

    public static void runInTransaction(DatabaseGateway database, TransactionBody body) {
        // A null database or body does nothing, so the body is not run at all.
        if (database == null || body == null) {
            return;
        }
        synchronized (transactionLock) {
            database.beginTransaction();
            // If the body throws, setTransactionSuccessful is skipped, endTransaction still runs
            // in finally, and the exception reaches the caller.
            try {
                body.execute();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    }

    public interface CursorMapper<T> {
        T mapRow(Cursor cursor);

        void bindColumns(Cursor cursor, String[] columns);
    }

    public interface TransactionBody {
        void execute();
    }

    /**
     * Base mapper that turns the requested columns into a name-to-index map once per cursor, after
     * stripping any table prefix. Subclasses then read columnIndices in mapRow by bare column
     * name; e.g. "m.subject" is looked up as "subject".
     */
    public static abstract class ColumnIndexedMapper<T> implements CursorMapper<T> {
        protected Map<String, Integer> columnIndices;

        @Override
        public void bindColumns(Cursor cursor, String[] columns) {
            String[] normalized = SqlUtils.stripTablePrefixes(columns);
            columnIndices = CursorUtils.getColumnIndexMap(cursor, normalized);
        }

        public Map<String, Integer> getColumnIndices() {
            return columnIndices;
        }
    }
}

package app.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.sync.ContentProviderHelper;
import app.util.CursorUtils;
import app.util.ProviderUtils;
import app.util.SqlUtils;
import app.util.UriUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides methods to query and bind a table accessible through a {@link
 * ContentProvider}.
 *
 * @param <T> the entity that has columns, as available through a {@link
 *         ContentProvider}
 */
@Deprecated
public abstract class TableAccessor<T> {

    /**
     * Subclasses only; each one supplies the content URI, table name and row conversion.
     */
    protected TableAccessor() {
    }

    /**
     * @return the URI for accessing this table through the {@link
     *         ContentProvider}
     */
    protected abstract Uri getContentUri();

    /**
     * @return the sort order definition in SQL
     */
    protected String getSortOrder() {
        // Null by default, which leaves row order to the provider unless a subclass overrides
        // this.
        return null;
    }

    /**
     * @return {@link ContentProviderHelper.ColumnIndexedMapper} that uses {@link
     *         #fromCursor(Cursor, Map)}
     */
    protected ContentProviderHelper.ColumnIndexedMapper<T> createMapper() {
        // Each call builds a new mapper instance.
        return new ContentProviderHelper.ColumnIndexedMapper<T>() {
            @Override
            public T mapRow(Cursor cursor) {
                // getColumnIndices() is the mapper's own method, not one of this class; its map is
                // passed to fromCursor as the cache argument.
                return fromCursor(cursor, getColumnIndices());
            }
        };
    }

    /**
     * @return the table name, used to qualify column names
     */
    protected abstract String getTableName();

    /**
     * Reads a row at the current position of {@code cursor} and converts
     * it to an object of type {@code T}.
     *
     * @param cursor the cursor positioned at the row to read
     * @param cache the optional set of mapped column indexes for the row at
     * cursor's position
     * @return the entity
     */
    public abstract T fromCursor(Cursor cursor, Map<String, Integer> cache);

    /**
     * Converts an object to a map of its column names to their values.
     *
     * @return the column mapping
     */
    public abstract ContentValues toContentValues(T entity);

    /**
     * Inserts a {@code entity} through {@code provider} as a new row and
     * returns the content URI of the inserted row.
     *
     * @param provider the provider of {@link #getContentUri()}
     * @param entity the entity to convert to {@code ContentValues}
     * @return the content URI of the inserted row
     */
    public Uri insert(ContentProvider provider, T entity) {
        return ProviderUtils.safeInsert(provider, getContentUri(), toContentValues(entity));
    }

    /**
     * Saves {@code entity} fields to {@code provider} by updating
     * all of the rows in {@link #getContentUri()} matching the specified
     * {@code where} condition.
     *
     * @param provider the content provider of {@link #getContentUri()}
     * @param entity the entity that has columns, as available through a
     * content provider
     * @param where the where clause
     * @param whereArgs the optional arguments for {@code where}
     */
    protected void saveEntity(
            ContentProvider provider, T entity, String where, String... whereArgs) {

        // Every column that toContentValues produces is written to all rows matching where.
        saveValues(provider, toContentValues(entity), where, whereArgs);
    }

    /**
     * Saves {@code values} through {@code provider} by updating all
     * of the rows in {@link #getContentUri()} matching the specified
     * {@code where} condition.
     *
     * @param provider the content provider of {@link #getContentUri()}
     * @param values the values to update
     * @param where the where clause
     * @param whereArgs the optional arguments for {@code where}
     */
    public void saveValues(
            ContentProvider provider,  ContentValues values, String where, String... whereArgs) {

        ContentProviderHelper.updateRows(provider, getContentUri(), values, where, whereArgs);
    }

    /**
     * Deletes the rows indicated by the given {@code where} clause.
     *
     * @param resolver the content provider of {@link #getContentUri()}
     * @param where the where clause
     * @param whereArgs the optional arguments for {@code where}
     */
    protected void delete(ContentProvider resolver, String where, String... whereArgs) {
        ContentProviderHelper.deleteRows(resolver, getContentUri(), where, whereArgs);
    }

    /**
     * @param cursor the {@link Cursor}
     * @param index the name of the column
     * @param mapping the map of column indexes
     * @return the integer value, 0 if the value is null or unparsable
     */
    protected int getInt(Cursor cursor, String index, Map<String, Integer> mapping) {

        final Integer integer = getInteger(cursor, index, mapping);
        // Null, empty and unparsable values all become 0, so a stored 0 cannot be told apart from
        // a missing value; use getInteger when that difference matters.
        return integer != null ? integer : 0;
    }

    /**
     * @param cursor the {@link Cursor}
     * @param index the name of the column
     * @param mapping the map of column indexes
     * @return the integer value, null if the value is null or unparsable
     */
    protected Integer getInteger(Cursor cursor, String index, Map<String, Integer> mapping) {

        String value = CursorUtils.getStringByName(cursor, index, mapping);
        // Empty is treated like null, so parseInt is never called on "".
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            // "42" gives 42. "4.2", or "3000000000" (above 2147483647), throws
            // NumberFormatException and gives null.
            return Integer.parseInt(value);
        }
        catch (NumberFormatException ex) {
            return null;
        }
    }

    /**
     * @param cursor the {@link Cursor}
     * @param index the name of the column
     * @param mapping the map of column indexes
     * @return {@code true} if the value at the given {@code index} is true,
     * {@code false} if it is false or null
     */
    protected boolean getBoolean(Cursor cursor, String index, Map<String, Integer> mapping) {

        Boolean b = CursorUtils.getBooleanByName(cursor, index, mapping);
        // A null value counts as false.
        return b != null && b;
    }

    /**
     * @param cursor the {@link Cursor}
     * @param index the name of the column
     * @param mapping the map of column indexes
     * @return the long value, null if the value is null or unparsable
     */
    protected Long getLong(Cursor cursor, String index, Map<String, Integer> mapping) {

        String value = CursorUtils.getStringByName(cursor, index, mapping);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            // Decimal text such as "1.5" throws NumberFormatException and gives null.
            return Long.parseLong(value);
        }
        catch (NumberFormatException ex) {
            return null;
        }
    }

    /**
     * @param cursor the {@link Cursor}
     * @param index the name of the column
     * @param mapping the map of column indexes
     * @return the long value, 0 if the value is null or unparsable
     */
    protected long getLongOrZero(Cursor cursor, String index, Map<String, Integer> mapping) {
        final Long l = getLong(cursor, index, mapping);
        return l != null ? l : 0L;
    }

    /**
     * @param cursor the {@link Cursor}
     * @param index the name of the column
     * @param mapping the map of column indexes
     * @return the string value at the given {@code index}
     */
    protected String getString(Cursor cursor, String index, Map<String, Integer> mapping) {
        return CursorUtils.getStringByName(cursor, index, mapping);
    }

    /**
     * @param cursor the {@link Cursor}
     * @param index the name of the column
     * @param mapping the map of column indexes
     * @return the blob value at the given {@code index}
     */
    protected byte[] getBlob(Cursor cursor, String index, Map<String, Integer> mapping) {
        return CursorUtils.getBlobByName(cursor, index, mapping);
    }

    protected void putString(ContentValues values, String columnName, String value) {

        // Null or empty strings are left out of values entirely, so an update keeps the stored
        // value instead of clearing it.
        if (values != null && !TextUtils.isEmpty(value)) {
            values.put(columnName, value);
        }
    }

    protected void putInt(ContentValues values, String columnName, int value) {

        // Only positive values are put. 0 and negatives are omitted, so this helper can never
        // write them.
        if (values != null && value > 0) {
            values.put(columnName, value);
        }
    }

    protected void putBoolean(ContentValues values, String columnName, boolean value) {

        if (values != null) {
            // Stored as 1 or 0. Unlike putString and putInt, a value is always written when values
            // is non-null.
            values.put(columnName, value ? 1 : 0);
        }
    }

    /**
     * Gets the entity identified by the given {@code where} clause.
     *
     * @param context the context
     * @param contentUri the content URI
     * @param canditateColumns the fields
     * @param where the where clause
     * @param whereArgs the optional arguments for {@code where}
     * @return the entity or null
     */
    protected T queryOne(Context context, Uri contentUri,
            String[] canditateColumns, String where, String[] whereArgs) {

        return ContentProviderHelper.queryFirst(
                context, contentUri, canditateColumns, where, whereArgs, createMapper());
    }

    /**
     * Queries the given {@code contentUri} for rows matching the given
     * {@code where} clause.
     *
     * @param context the context
     * @param contentUri the content URI
     * @param canditateColumns the fields
     * @param where the where clause
     * @param whereArgs the optional arguments
     * @param sortOrder the optional sort order
     * @return the entities
     */
    protected List<T> queryList(Context context, Uri contentUri,
            String[] canditateColumns, String where, String[] whereArgs, String sortOrder) {

        return ContentProviderHelper.queryList(context, contentUri,
                canditateColumns, where, whereArgs, sortOrder, createMapper());
    }

    /**
     * Queries {@link #getContentUri()} for rows matching the given
     * {@code where} clause, taking the values of {@code valueList} in
     * batches of 999.
     *
     * @param context the context
     * @param canditateColumns the fields
     * @param where the where clause
     * @param whereArgs the optional arguments
     * @param valueColumnName the column name of {@code valueList}
     * @param valueList the list of values to query for
     * @param sortOrder the optional sort order
     * @return the entities
     */
    protected List<T> queryInBatches(Context context, String[] canditateColumns,
            String where, String[] whereArgs, String valueColumnName, String[] valueList,
            String sortOrder) {

        // Read once here and captured by the batch query below.
        final Uri contentUri = getContentUri();

        // Values are queried at most 999 at a time.
        return ProviderUtils.queryInBatches(valueList, 999,
                new ProviderUtils.SelectionQuery<T>(valueColumnName, where, whereArgs) {

                    // The where and whereArgs passed here belong to one batch and shadow the outer
                    // parameters. The outer condition reaches the query only through
                    // SelectionQuery.
                    @Override
                    protected List<T> executeQuery(String where, String[] whereArgs) {
                        return queryList(context, contentUri,
                                canditateColumns, where, whereArgs, sortOrder);
                    }
                });
    }

    protected String qualifyColumn(String columnName) {
        // Prefixes the column with getTableName(), so it stays unambiguous in queries that join
        // tables.
        return SqlUtils.tableColumn(getTableName(), columnName);
    }

    protected String emptyIfNull(String value) {
        // Returns "" for both null and "". Any other value is returned unchanged.
        return (TextUtils.isEmpty(value)) ? "" : value;
    }

    protected void putJoin(Map<String, String> params, int nameJoin) {

        if (params != null) {
            // The join number is stored as decimal text under the key "join".
            params.put("join", String.valueOf(nameJoin));
        }
    }

    protected Uri withJoin(Uri uri, int nameJoin) {

        // A null URI gives null rather than an exception.
        if (uri == null) {
            return null;
        }
        else {
            // Capacity 1, since putJoin adds a single entry.
            final Map<String, String> params = new HashMap<String, String>(1);
            putJoin(params, nameJoin);
            return UriUtils.appendParams(uri, params);
        }
    }
}

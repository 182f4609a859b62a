package jp.co.weltalin.android.common.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.Map;

import db.wrapper.DatabaseGateway;

/**
 * QueryBuilder.
 *
 */
public class QueryBuilder {

    /**
     * Setters store references and return this for chaining; each provider call builds a new
     * instance.
     */
    protected DatabaseGateway database;

    protected boolean distinct;

    protected String table;

    protected String[] columns;

    protected CharSequence selection;

    protected String[] selectionArgs;

    protected String groupBy;

    protected String having;

    protected String orderBy;

    protected String limit;

    protected ContentValues values;

    protected String nullColumnHack;

    /**
     * Defaults to 0 and is passed unchanged to insertWithConflict and updateWithConflict.
     */
    protected int operation;

    /**
     * Constructor.
     *
     * <p>
     * Use specified database.
     * </p>
     *
     * @param database
     *            specify database
     */
    public QueryBuilder(final DatabaseGateway database) {
        this.database = database;
    }

    /**
     * Set operation.
     *
     * @param operation
     *            value passed on by {@link #insert()} and {@link #update()}
     * @return query builder
     */
    public QueryBuilder setOperation(final int operation) {
        this.operation = operation;
        return this;
    }

    /**
     * Delete records.
     *
     * @return number of records deleted
     */
    public int delete() {
        // Without a database or a non-empty table, -1 is returned before the database is touched.
        if (null == database || TextUtils.isEmpty(table)) {
            return -1;
        } else {
            return database.deleteRows(table, getSelection(), selectionArgs);
        }
    }

    /**
     * Generate SQL form values.
     *
     * @param operation
     *            operation is 1 (delete), 2 (insert), 3 (query)
     *            or 4 (update).
     * @param insertSelectionArgs
     *            insert selection arguments to sql
     * @return null if invalid operation is set
     */
    public String toSql(final int operation, final boolean insertSelectionArgs) {
        // Values, selection and arguments are rendered as text; for 2 and 4 values appear as
        // key='value' pairs in valueSet() order.
        StringBuilder sb = new StringBuilder();

        StringBuilder groupHavingOrderBy = null;

        switch (operation) {
        case 1:
            sb.append("DELETE FROM ");
            sb.append(table);

            break;
        case 2:
        case 4:
            if (operation == 2) {
                sb.append("INSERT INTO ");
                sb.append(table);
            }

            // The builder is empty here only for operation 4, so the UPDATE prefix is added just
            // for updates.
            if (sb.length() == 0) {
                sb.append("UPDATE ");
                sb.append(table);
            }

            if (values != null && values.size() > 0) {
                sb.append(" (");

                for (Map.Entry<String, Object> keyValue : values.valueSet()) {
                    Object value = keyValue.getValue();

                    sb.append(keyValue.getKey());
                    sb.append("='");
                    // A null value renders as empty quotes.
                    sb.append(null == value ? "" : value.toString());
                    sb.append("', ");
                }

                // Drops the trailing ", " before the closing paren, e.g. " (a='1', b='2', "
                // becomes " (a='1', b='2')".
                int index = sb.length();
                sb.delete(index - 2, index).append(")");
            }

            break;
        case 3:
            sb.append("SELECT ");

            if (distinct) {
                sb.append("DISTINCT ");
            }

            if (null == columns) {
                sb.append("* FROM ");
            } else {
                sb.append(TextUtils.join(", ", columns));
                sb.append(" FROM ");
            }

            sb.append(table);

            // Group, having, order and limit are used only for queries and follow the WHERE
            // clause.
            groupHavingOrderBy = new StringBuilder();
            if (groupBy != null) {
                groupHavingOrderBy.append(" GROUP BY ").append(groupBy);
            }
            if (having != null) {
                groupHavingOrderBy.append(" HAVING ").append(having);
            }
            if (orderBy != null) {
                groupHavingOrderBy.append(" ORDER BY ").append(orderBy);
            }
            if (limit != null) {
                groupHavingOrderBy.append(" LIMIT ").append(limit);
            }

            break;
        default:
            // Any code outside 1 to 4 gives null.
            return null;
        }

        // The selection is appended for every operation, inserts included.
        if (!TextUtils.isEmpty(selection)) {
            sb.append(" WHERE ");
            sb.append(selection);
        }

        if (groupHavingOrderBy != null && groupHavingOrderBy.length() > 0) {
            sb.append(groupHavingOrderBy);
        }

        String sql = sb.toString();

        if (insertSelectionArgs && selectionArgs != null) {
            // Placeholders are filled left to right, e.g. "a=? AND b=?" with ["1","x"] gives
            // "a='1' AND b='x'"; surplus arguments change nothing and unfilled placeholders stay.
            int from = 0;
            for (String selectionArg : selectionArgs) {
                int index = sql.indexOf('?', from);
                if (index < 0) {
                    break;
                }
                String quoted = "'" + selectionArg + "'";
                sql = sql.substring(0, index) + quoted + sql.substring(index + 1);
                from = index + quoted.length();
            }
        }

        return sql;
    }

    /**
     * Get selection.
     *
     * @return selection
     */
    protected String getSelection() {
        // Converts the stored CharSequence to a String; null stays null.
        return selection != null ? selection.toString() : null;
    }

    /**
     * Set group by.
     *
     * @param groupBy
     *            group by
     * @param having
     *            having
     * @return The query builder
     */
    public QueryBuilder setGroupBy(final String groupBy, final String having) {
        this.groupBy = groupBy;
        this.having = having;

        return this;
    }

    /**
     * Insert records.
     *
     * @return identity for inserted the record
     */
    public long insert() {
        if (null == database || TextUtils.isEmpty(table)) {
            // -1 matches the failure value AbstractContentProvider.insert checks for.
            return -1;
        } else {
            return database.insertWithConflict(table, nullColumnHack, values, operation);
        }
    }

    /**
     * Set limit and offset.
     *
     * @param limitOffset
     *            limit and offset
     * @return The query builder
     */
    public QueryBuilder setLimit(final String limitOffset) {
        // The string is passed verbatim as the LIMIT clause, offset included.
        this.limit = limitOffset;
        return this;
    }

    /**
     * Query records.
     *
     * @return cursor
     */
    public Cursor query() {
        if (null == database || TextUtils.isEmpty(table)) {
            // Without a database or table, no cursor is returned.
            return null;
        } else {
            return database.query(distinct, table, columns, getSelection(), selectionArgs,
                    groupBy, having, orderBy, limit);
        }
    }

    /**
     * Set insert values.
     *
     * @param values
     *            insert values
     * @param nullColumnHack
     *            null column hack
     * @return The query builder
     */
    public QueryBuilder setValues(final ContentValues values, final String nullColumnHack) {
        // The ContentValues reference is kept, so later changes to it affect the insert.
        this.values = values;
        this.nullColumnHack = nullColumnHack;

        return this;
    }

    /**
     * Set update values.
     *
     * @param values
     *            update values
     * @param selection
     *            selection
     * @param selectionArgs
     *            selection arguments
     * @return The query builder
     */
    public QueryBuilder setUpdateValues(final ContentValues values, final String selection,
            final String[] selectionArgs) {
        this.values = values;
        // Replaces any selection and arguments set earlier.
        this.selection = selection;
        this.selectionArgs = selectionArgs;

        return this;
    }

    /**
     * Set selection.
     *
     * @param selection
     *            selection
     * @param selectionArgs
     *            selection arguments
     * @return The query builder
     */
    public QueryBuilder setSelection(final String selection, final String[] selectionArgs) {
        this.selection = selection;
        this.selectionArgs = selectionArgs;

        return this;
    }

    /**
     * Set query.
     *
     * @param columns
     *            select columns
     * @param selection
     *            selection
     * @param selectionArgs
     *            selection arguments
     * @param orderBy
     *            order by
     * @return The query builder
     */
    public QueryBuilder setQuery(final String[] columns, final String selection,
            final String[] selectionArgs, final String orderBy) {
        // distinct, groupBy, having and limit keep whatever values they already had.
        this.columns = columns;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.orderBy = orderBy;

        return this;
    }

    /**
     * Set table name.
     *
     * @param table
     *            table name
     * @return The query builder
     */
    public QueryBuilder setTable(final String table) {
        this.table = table;

        return this;
    }

    /**
     * Update records.
     *
     * @return number of updated.
     */
    public int update() {
        if (null == database || TextUtils.isEmpty(table)) {
            // Same -1 guard as delete and insert.
            return -1;
        } else {
            return database.updateWithConflict(table, values, getSelection(), selectionArgs,
                    operation);
        }
    }

}

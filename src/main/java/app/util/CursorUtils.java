package app.util;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility methods for {@link Cursor}s.
 */
public final class CursorUtils {
    
    /**
     * <code>null</code> for less-than-zero column indices and
     * caught exceptions.
     *
     * @param c            cursor
     * @param column       column index
     * @return             value of the column for current record
     */
    public static byte[] getBlob(Cursor c, int column) {
        // -1 from getColumnIndex for a missing column lands here and gives null.
        if (c == null || column < 0) {
            return null;
        }
        try {
            return c.getBlob(column);
        } catch (Exception e) {
            // Any exception from the cursor, such as a wrong type or a bad position, gives null.
            return null;
        }
    }

    public static byte[] getBlobByName(
            Cursor c, String column, Map<String, Integer> columnIndices) {
        // With a column index map, names missing from the map give null without asking the cursor.
        return getBlob(c, getColumnIndexIfMapped(c, column, columnIndices));
    }

    /**
     * Converts an int to boolean.
     *
     * @param value        some int
     * @return             true if the value equals to {@code 1}
     */
    public static Boolean toBoolean(int value) {
        // Only exactly 1 is true; 2 or -1 are false.
        return value == 1 ? Boolean.TRUE : Boolean.FALSE;
    }
    
    /**
     * <code>null</code> for less-than-zero column indices and
     * caught exceptions.
     *
     * @param c            cursor
     * @param column       column index
     * @return             value of the column for current record
     */
    public static Boolean getBoolean(Cursor c, int column) {
        // A missing column or failed read stays null instead of becoming false.
        Integer result = getInteger(c, column);
        return result == null ? null : toBoolean(result);
    }

    public static Boolean getBooleanByName(
            Cursor c, String column, Map<String, Integer> columnIndices) {
        return getBoolean(c, getColumnIndexIfMapped(c, column, columnIndices));
    }

    /**
     * Null-safe {@link Cursor#getColumnIndex(String)}.
     *
     * @param c            cursor
     * @param column       column name
     * @return             column index or <code>-1</code>
     */
    public static int getColumnIndex(Cursor c, String column) {
        // A null cursor and an unknown column both give -1.
        return c == null ? -1 : c.getColumnIndex(column);
    }

    /**
     * <code>-1</code> if the column is not in the given index map.
     *
     * @param c            cursor
     * @param column       column name
     * @param columnIndices
     *            column index map, obtained by
     *            {@link #getColumnIndexMap(Cursor, String[])},
     *            or <code>null</code> if you are not sure whether you have
     *            selected all columns or not
     * @return column index or <code>-1</code>
     */
    public static int getColumnIndexIfMapped(
            Cursor c, String column, Map<String, Integer> columnIndices) {
        // The map is only a presence test; for a mapped name the index is looked up from the
        // cursor again.
        if (columnIndices != null && columnIndices.get(column) == null) {
            return -1;
        }
        return getColumnIndex(c, column);
    }
    
    /**
     * Column indices for fast access.
     * Uses all columns of the cursor when <code>columns</code> is
     * <code>null</code>.
     *
     * @param c            cursor
     * @param columns      column names
     * @return             column index map
     */
    public static Map<String, Integer> getColumnIndexMap(
            Cursor c, String[] columns) {
        if (columns == null) {
            // With null columns the cursor is dereferenced directly, so it must not be null here.
            columns = c.getColumnNames();
        }
        int columnCount = columns.length;
        Map<String, Integer> indexMap = new HashMap<String, Integer>(columnCount);
        for (String column : columns) {
            // Names the cursor lacks are stored as -1, which is non-null, so
            // getColumnIndexIfMapped treats them as mapped and then gets -1 from the cursor.
            indexMap.put(column, getColumnIndex(c, column));
        }
        return indexMap;
    }
    
    /**
     * <code>null</code> for less-than-zero column indices and
     * caught exceptions.
     *
     * @param c            cursor
     * @param column       column index
     * @return             value of the column for current record
     */
    public static Integer getInteger(Cursor c, int column) {
        if (c == null || column < 0) {
            return null;
        }
        try {
            return c.getInt(column);
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * <code>null</code> for less-than-zero column indices and
     * caught exceptions.
     *
     * @param c            cursor
     * @param column       column index
     * @return             value of the column for current record
     */
    public static String getString(Cursor c, int column) {
        if (c == null || column < 0) {
            return null;
        }
        try {
            return c.getString(column);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * <code>null</code> for less-than-zero column indices and
     * caught exceptions.
     *
     * @param c            cursor
     * @param column       column name
     * @param columnIndices
     *            column index map, obtained by
     *            {@link #getColumnIndexMap(Cursor, String[])},
     *            or <code>null</code> if you are not sure whether you have
     *            selected all columns or not
     * @return value of the column for current record
     */
    public static String getStringByName(
            Cursor c, String column, Map<String, Integer> columnIndices) {
        return getString(c, getColumnIndexIfMapped(c, column, columnIndices));
    }
}

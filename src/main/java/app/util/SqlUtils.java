/*
 * Builds pieces of SQL text and splits long argument arrays into chunks. The pieces are
 * placeholder IN clauses, column names without table prefixes, UNIQUE constraints with a conflict
 * policy, and JOIN clauses. partition returns chunks whose lengths can be passed to buildInClause
 * as listLength.
 */
package app.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SqlUtils {
    public static String buildInClause(String field, int listLength, boolean notIn) {
        StringBuilder builder = new StringBuilder();
        builder.append(field);
        // A single value uses plain equality, so ("id", 1, true) gives "id!=?", while ("id", 3,
        // true) gives "id NOT IN (?,?,?)".
        if (listLength == 1) {
            if (notIn) {
                builder.append("!");
            }
            builder.append("=?");
        } else {
            // A length of 0 gives "id IN ()", and a negative length makes the ArrayList
            // constructor throw.
            List<String> fields = new ArrayList<>(listLength);
            int count = 0;
            while (count < listLength) {
                fields.add("?");
                count++;
            }
            if (notIn) {
                builder.append(" NOT");
            }
            builder.append(" IN (");
            builder.append(TextUtils.join(",", fields));
            builder.append(")");
        }
        return builder.toString();
    }

    public static String[] stripTablePrefixes(String[] origin) {
        if (origin == null) {
            return null;
        }
        int length = origin.length;
        String[] copy = new String[length];
        System.arraycopy(origin, 0, copy, 0, length);
        for (int i = 0; i < length; i++) {
            String column = origin[i];
            // The part after the later of the last space and the last dot is kept, so "t.name"
            // gives "name" and "t.name AS n" gives "n"; an index of 0 or -1 keeps the entry as it
            // is, and a null entry throws.
            int index = Math.max(column.lastIndexOf(' '), column.lastIndexOf('.'));
            if (index > 0) {
                copy[i] = column.substring(index + 1);
            }
        }
        return copy;
    }

    public static String tableColumn(String table, String column) {
        return table + "." + column;
    }

    public static List<String[]> partition(String[] inputs) {
        // Each chunk holds at most 999 elements.
        return partition(inputs, 999);
    }

    public static List<String[]> partition(String[] inputs, int chunkSize) {
        if (inputs != null && chunkSize > 0) {
            int inputLength = inputs.length;
            int sublistSize = inputLength / chunkSize;
            List<String[]> output = new ArrayList<>(sublistSize + 1);
            if (sublistSize >= 1) {
                for (int i = 0; i < sublistSize; i++) {
                    int offset = i * chunkSize;
                    output.add(Arrays.copyOfRange(inputs, offset, offset + chunkSize));
                }
            }
            // For example, 2500 inputs with chunk size 999 give chunks of 999, 999 and 502; empty
            // input gives an empty list, and a null array or a non-positive size gives null.
            int last = inputLength % chunkSize;
            if (last > 0) {
                output.add(Arrays.copyOfRange(inputs, inputLength - last, inputLength));
            }
            return output;
        }
        return null;
    }

    public static String buildUniqueClause(int uniqueOnConflict, String... args) {
        StringBuilder builder = new StringBuilder();
        if (args != null && args.length > 0) {
            builder.append("UNIQUE (");
            builder.append(TextUtils.join(",", args));
            builder.append(")");
        }
        // Codes 1 to 5 pick the policy and any other code adds none; with no columns the result is
        // only the conflict text, starting with a space, and (5, "a", "b") gives "UNIQUE (a,b) ON
        // CONFLICT REPLACE".
        switch (uniqueOnConflict) {
            case 1:
                builder.append(" ON CONFLICT ROLLBACK");
                break;
            case 2:
                builder.append(" ON CONFLICT ABORT");
                break;
            case 3:
                builder.append(" ON CONFLICT FAIL");
                break;
            case 4:
                builder.append(" ON CONFLICT IGNORE");
                break;
            case 5:
                builder.append(" ON CONFLICT REPLACE");
                break;
        }
        return builder.toString();
    }

    private static String buildJoin(String type, String table, String joinTable, String leftKey, String rightKey) {
        // leftKey belongs to table and rightKey to joinTable, so innerJoin("b", "a", "aid", "id")
        // gives " INNER JOIN b ON a.id=b.aid".
        return type + table + " ON " + tableColumn(joinTable, rightKey) + "=" + tableColumn(table, leftKey);
    }

    public static String innerJoin(String table, String joinTable, String leftKey, String rightKey) {
        return buildJoin(" INNER JOIN ", table, joinTable, leftKey, rightKey);
    }

    public static String leftJoin(String table, String joinTable, String leftKey, String rightKey) {
        return buildJoin(" LEFT JOIN ", table, joinTable, leftKey, rightKey);
    }
}

/*
 * Converts collections to arrays and longs to strings, and grows or joins String arrays; concat
 * uses expandArray.
 */
package app.util;

import java.util.Collection;

public final class ArrayUtils {
    public static String[] expandArray(String[] array, int expandLength, boolean mayReuseArray) {
        if (array == null) {
            return new String[expandLength];
        }
        String[] expandedArray = new String[(array.length + expandLength)];
        // The flag decides where the old items land: true keeps them at the front, so [a,b] grown
        // by 3 gives [a,b,null,null,null], and false moves them to the end, giving
        // [null,null,null,a,b].
        System.arraycopy(array, 0, expandedArray, mayReuseArray ? 0 : expandLength, array.length);
        return expandedArray;
    }

    public static long[] toLongArray(Collection<Long> longs) {
        if (longs == null || longs.isEmpty()) {
            return null;
        }
        // The array is sized to the whole collection, so null elements are skipped and the unused
        // slots stay 0 at the end; for example, [1,null,3] gives [1,3,0].
        long[] longArray = new long[longs.size()];
        int index = 0;
        for (Long longValue : longs) {
            if (longValue != null) {
                longArray[index] = longValue;
                index++;
            }
        }
        return longArray;
    }

    public static String[] toStringArray(Collection<String> collection) {
        // An empty input gives null rather than an empty array, as in longsToStrings.
        if (collection == null || collection.isEmpty()) {
            return null;
        }
        String[] array = new String[collection.size()];
        collection.toArray(array);
        return array;
    }

    public static String[] longsToStrings(long... argArray) {
        if (argArray == null) {
            return null;
        }
        int argArrayLen = argArray.length;
        if (argArrayLen < 1) {
            return null;
        }
        String[] stringArray = new String[argArrayLen];
        for (int i = 0; i < argArrayLen; i++) {
            stringArray[i] = String.valueOf(argArray[i]);
        }
        return stringArray;
    }

    public static String[] concat(String[] array1, String[] array2) {
        // When either side is null, or array2 is empty, the other array itself is returned rather
        // than a copy.
        if (array1 == null) {
            return array2;
        }
        if (array2 == null) {
            return array1;
        }
        int array2Length = array2.length;
        if (array2Length > 0) {
            String[] result = expandArray(array1, array2Length, true);
            // array2 fills the free tail, so [a] and [b,c] give [a,b,c].
            System.arraycopy(array2, 0, result, result.length - array2Length, array2Length);
            array1 = result;
        }
        return array1;
    }
}

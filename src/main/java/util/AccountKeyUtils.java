package util;

import java.util.List;

/**
 * Lookups in the stored list of login YIDs. A YID matches whatever its case.
 */
public final class AccountKeyUtils {

    private AccountKeyUtils() {
    }

    /** The stored spelling of yid, or null when the list (or yid) does not hold it. */
    public static String findYid(List<String> yidList, String yid) {
        if (yidList == null || yid == null) {
            return null;
        }
        for (String storedYid : yidList) {
            if (yid.equalsIgnoreCase(storedYid)) {
                return storedYid;
            }
        }
        return null;
    }

    public static boolean contains(List<String> yidList, String yid) {
        return findYid(yidList, yid) != null;
    }
}

/*
 * Gives epoch-millisecond helpers for a deadline one day ahead and for checking whether a deadline
 * has passed.
 */
package app.mail.util;

import android.text.format.DateUtils;

public final class TimeUtils {

    public static long oneDayFromNow() {
        return System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS;
    }

    public static boolean isExpired(long timeMillis) {
        // -1 marks a time that never expires; any other value expires only once the current time
        // is strictly later.
        return timeMillis != -1 && System.currentTimeMillis() > timeMillis;
    }
}

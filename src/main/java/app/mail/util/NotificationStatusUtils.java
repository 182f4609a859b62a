/*
 * Computes midnight of the next day and looks up an account's notification state in its config
 * store.
 */
package app.mail.util;

import java.util.Calendar;

import app.mail.AccountConfigHolder;

public final class NotificationStatusUtils {

    /**
     * Uses the default time zone. Milliseconds are not cleared, so 14:30:12.345 on day D gives
     * 00:00:00.345 on day D+1.
     */
    public static long nextDayStart(long current) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(current);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    public enum NotificationStatus {
        STATUS_OFF,
        STATUS_ON
    }

    /**
     * A null account gives null, not STATUS_OFF.
     */
    public static NotificationStatus getNotificationStatus(String account) {
        if (account == null) {
            return null;
        }
        return AccountConfigHolder.instance.resolveAccountStoreForApp(account).getNotificationState().isActive()
                ? NotificationStatus.STATUS_ON : NotificationStatus.STATUS_OFF;
    }
}

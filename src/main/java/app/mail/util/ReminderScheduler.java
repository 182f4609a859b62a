/*
 * Schedules AlarmManager broadcasts to YMailBroadcastReceiver for local, new feature and promotion
 * notifications. Local notifications are timed a set number of days after first login. Each takes
 * a fresh request code saved in GlobalConfig, so several can be pending at once. The new feature
 * and promotion alarms use fixed request codes, so scheduling again replaces the earlier one.
 */
package app.mail.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import app.mail.AccountConfigHolder;
import app.mail.migration.GlobalConfig;
import app.mail4.PendingIntentFlags;
import app.notification.LocalNotificationSetting;
import app.requestcode.RequestCodeRange;
import app.util.AlarmUtils;
import jp.co.weltalin.android.ymail.receiver.YMailBroadcastReceiver;

public final class ReminderScheduler {

    /**
     * Counts whole days since first login, truncated; 86400000 ms is one day. Example: threshold 7
     * and a first login 2.5 days ago give 7 - 2 = 5. Once the threshold has passed, the result is
     * negative.
     */
    private static int daysLeft(int threshold) {
        long createdAt = AccountConfigHolder.instance.getConfig().getFirstLoginTime();
        return threshold - (int) (((System.currentTimeMillis() - createdAt) / 86400000L));
    }

    /**
     * Adds the notification id as an extra, which createPendingIntent does not do.
     */
    private static PendingIntent createBroadcast(Context context, String action, int requestCode, int flags, String id) {
        Intent intent = new Intent(context, YMailBroadcastReceiver.class);
        intent.setAction(action);
        intent.putExtra("local_notification_id", id);
        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }

    /**
     * A negative stored value starts at the range's base code; otherwise the code comes from
     * nextCode(current + 1). The new value is saved before returning, so the next call moves on
     * from it.
     */
    private static int nextRequestCode() {
        GlobalConfig config = AccountConfigHolder.instance.getConfig();
        int current = config.getLocalNotificationLatestRequestCode();
        int next;
        if (current < 0) {
            next = RequestCodeRange.DefaultRange.INSTANCE.getBaseRequestCode();
        } else {
            next = RequestCodeRange.DefaultRange.INSTANCE.nextCode(current + 1);
        }
        config.setLocalNotificationLatestRequestCode(next);
        return next;
    }

    /**
     * Once the threshold has passed, the alarm is set for hour 0 of today, which is already past,
     * and AlarmManager delivers past alarms right away.
     */
    private static Calendar buildCalendar(LocalNotificationSetting setting) {
        Calendar calendar = Calendar.getInstance();
        int daysFromNow = daysLeft(setting.getDaysAfter());
        int hourOfDay = setting.getHour();
        if (daysFromNow < 0) {
            daysFromNow = 0;
            hourOfDay = 0;
        }
        // Minutes and seconds keep the current time.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.add(Calendar.DAY_OF_MONTH, daysFromNow);
        return calendar;
    }

    private static PendingIntent createPendingIntent(Context context, String action, int requestCode, int flags) {
        Intent intent = new Intent(context, YMailBroadcastReceiver.class);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }

    public static boolean hasPendingIntent(Context context, String action, int requestCode) {
        // FLAG_NO_CREATE only looks up an existing intent and yields null if none matches. Extras
        // are not part of the match.
        return createPendingIntent(context, action, requestCode, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_NO_CREATE)) != null;
    }

    /**
     * RTC uses wall-clock time and does not wake the device.
     */
    private static void scheduleAlarm(AlarmManager manager, long atMillis, PendingIntent intent) {
        AppUtils.setIdleAlarm(manager, AlarmManager.RTC, atMillis, intent);
    }

    /**
     * FLAG_CANCEL_CURRENT replaces only an intent with the same request code, and nextRequestCode
     * gives each call a new one.
     */
    public static void scheduleLocalNotification(Context context, LocalNotificationSetting setting) {
        String id = setting.getId();
        Calendar calendar = buildCalendar(setting);
        PendingIntent pending = createBroadcast(
                context,
                "jp.co.weltalin.android.ymail.action.ACTION_LOCAL_NOTIFICATION",
                nextRequestCode(),
                PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT),
                id);
        AlarmManager manager = AlarmUtils.getAlarmManager(context);
        scheduleAlarm(manager, calendar.getTimeInMillis(), pending);
    }

    /**
     * Uses fixed request code 10 with FLAG_UPDATE_CURRENT, so repeated calls reuse one
     * PendingIntent and move the alarm to 24 hours from now.
     */
    public static void scheduleNewFeatureNotification(Context context) {
        if (context == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        PendingIntent pending = createPendingIntent(
                context,
                "jp.co.weltalin.android.ymail.action.ACTION_NEW_FEATURE_NOTIFICATION",
                10,
                PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
        AlarmManager manager = AlarmUtils.getAlarmManager(context);
        scheduleAlarm(manager, calendar.getTimeInMillis(), pending);
    }

    /**
     * Follows the same pattern with code 36, but there is no null check on context.
     */
    public static void schedulePromotionNotification(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        PendingIntent pending = createPendingIntent(
                context,
                "jp.co.weltalin.android.ymail.action.ACTION_PROMOTION_NOTIFICATION",
                36,
                PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
        AlarmManager manager = AlarmUtils.getAlarmManager(context);
        scheduleAlarm(manager, calendar.getTimeInMillis(), pending);
    }
}

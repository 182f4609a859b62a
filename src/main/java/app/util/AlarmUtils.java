/*
 * Looks up the system AlarmManager and uses it to schedule or cancel a PendingIntent.
 */
package app.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

public final class AlarmUtils {
    public static void cancelAlarm(Context context, PendingIntent intent) {
        // getAlarmManager returns null for a null context, so the context must be non-null here
        // and in setExactAlarm or the call throws NullPointerException.
        getAlarmManager(context).cancel(intent);
    }

    public static AlarmManager getAlarmManager(Context context) {
        if (context == null) {
            return null;
        }
        Object systemService = context.getSystemService(Context.ALARM_SERVICE);
        // A system service of any other type also gives null.
        return systemService instanceof AlarmManager ? (AlarmManager) systemService : null;
    }

    public static void setExactAlarm(Context context, long triggerAtMillis, PendingIntent intent) {
        // With RTC_WAKEUP, triggerAtMillis is wall-clock time, and the alarm may fire while the
        // device is idle.
        getAlarmManager(context).setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, intent);
    }
}

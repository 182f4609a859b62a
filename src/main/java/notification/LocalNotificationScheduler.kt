package notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import app.mail.AccountConfigHolder
import app.mail4.PendingIntentFlags
import app.requestcode.RequestCodeRange
import app.util.AlarmUtils
import jp.co.weltalin.android.ymail.nativeapp.notification.localnotification.RetryGetLocalNotificationSettingWorker
import jp.co.weltalin.android.ymail.receiver.YMailBroadcastReceiver
import java.util.concurrent.TimeUnit

/**
 * The alarms of the local notifications (set one per setting by
 * ReminderScheduler.scheduleLocalNotification, each under the next request code of
 * RequestCodeRange.DefaultRange) and the work that fetches the settings again while none came.
 */
object LocalNotificationScheduler {
    private const val ACTION_LOCAL_NOTIFICATION = "jp.co.weltalin.android.ymail.action.ACTION_LOCAL_NOTIFICATION"
    private const val RETRY_WORK_NAME = "retry_get_local_notification_setting"

    /**
     * No settings came: every alarm set earlier is cancelled and the settings are fetched again
     * once a day by RetryGetLocalNotificationSettingWorker, which stops itself after its third try.
     */
    @JvmStatic
    fun clearAll(context: Context) {
        cancelAlarms(context)
        val request = PeriodicWorkRequestBuilder<RetryGetLocalNotificationSettingWorker>(1, TimeUnit.DAYS).build()
        // KEEP leaves a retry already running on its own schedule and count.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(RETRY_WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
    }

    /**
     * Settings came: the alarms of an earlier pass are cancelled so that scheduling them again
     * does not post a notification twice.
     */
    @JvmStatic
    fun prepare(context: Context) {
        cancelAlarms(context)
    }

    /**
     * Ends the retries and starts their count afresh for a later retry.
     */
    @JvmStatic
    fun cancelRetry(context: Context) {
        WorkManager.getInstance(context).cancelUniqueWork(RETRY_WORK_NAME)
        AccountConfigHolder.getInstance().setLocalNotificationRetryCount(0L)
    }

    private fun cancelAlarms(context: Context) {
        val alarmManager = AlarmUtils.getAlarmManager(context)
        val range = RequestCodeRange.DefaultRange
        // Walks the range the way the codes are handed out, from the base until it wraps.
        var code = range.baseRequestCode
        do {
            val intent = Intent(context, YMailBroadcastReceiver::class.java).setAction(ACTION_LOCAL_NOTIFICATION)
            // FLAG_NO_CREATE gives null for a code that holds no alarm, so nothing is created.
            val pendingIntent = PendingIntent.getBroadcast(
                context, code, intent, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_NO_CREATE)
            )
            if (pendingIntent != null) {
                alarmManager?.cancel(pendingIntent)
                pendingIntent.cancel()
            }
            code = range.nextCode(code + 1)
        } while (code != range.baseRequestCode)
        // A negative code makes the next alarm start again at the base of the range.
        AccountConfigHolder.getInstance().setLocalNotificationLatestRequestCode(-1)
    }
}

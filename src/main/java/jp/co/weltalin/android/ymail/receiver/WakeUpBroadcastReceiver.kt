/*
 * Runs a daily wake-up notification cycle on alarms. Boot or package replacement schedules a
 * repeating check alarm at 05:00. Each check updates the service model and loads content: loaded
 * content schedules a one-shot show alarm at the content's hour, and unavailable content cancels
 * every alarm and the notification. The show alarm posts the notification and logs it, and the
 * delete action sends a delete log. The check alarm uses request code 62, the show alarm and the
 * older check lookup use 63, and notification id 37 is shared by showing and cancelling.
 */
package jp.co.weltalin.android.ymail.receiver

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import app.content.ContentState
import app.mail.util.AppUtils
import app.mail.util.CrashReporter
import app.mail4.PendingIntentFlags
import app.util.AlarmUtils
import app.util.NotificationManagerProvider
import servicemodel.WakeUpServiceModel
import java.util.Calendar

class WakeUpBroadcastReceiver : Hilt_WakeUpBroadcastReceiver() {

    companion object {
        val checkAction get() = "jp.co.weltalin.android.ymail.action.CHECK_WAKE_UP_NOTIFICATION"
        private val showAction get() = "jp.co.weltalin.android.ymail.action.SHOW_WAKE_UP_NOTIFICATION"
        val deleteAction get() = "jp.co.weltalin.android.ymail.action.DELETE_WAKE_UP_NOTIFICATION"

        /**
         * Request code of the repeating check alarm; cancelAlarms also looks up a check intent
         * under 63, so both are cleared.
         */
        private val checkCode = 62
        /**
         * Repeat interval of the check alarm, 24 hours in milliseconds.
         */
        val oneDayMillis get() = 86400000L
        val logNameExtraKey get() = "wake_up_notification_log_name"
        /**
         * Hour of day at which the daily check alarm starts.
         */
        val checkHour get() = 5
    }

    lateinit var serviceModel: WakeUpServiceModel

    override fun onReceive(context: Context?, intent: Intent?) {
        // Runs before any branch reads serviceModel, which is lateinit and throws if it has not
        // been set.
        super.onReceive(context, intent)
        if (context == null) return
        if (intent == null) return
        // Actions not listed here fall through and do nothing.
        when (intent.action) {
            checkAction -> {
                checkWakeUpNotification(context)
            }
            // Reboot clears AlarmManager alarms, so the check alarm is scheduled again.
            Intent.ACTION_BOOT_COMPLETED -> {
                scheduleCheckAlarm(context)
            }
            Intent.ACTION_PACKAGE_REPLACED -> {
                scheduleCheckAlarm(context)
            }
            showAction -> {
                // Any exception while building or showing is recorded and swallowed, so the
                // broadcast ends normally.
                try {
                    showWakeUpNotification(context, intent)
                } catch (e: Exception) {
                    CrashReporter.recordException2(e)
                }
            }
            deleteAction -> {
                // Without the log name extra no delete log is sent.
                val logName = intent.getStringExtra(logNameExtraKey) ?: return
                serviceModel.sendDeleteLog(logName)
            }
        }
    }

    /**
     * Counts a not-launched day and refreshes state before loading, then either schedules the show
     * alarm or tears everything down, depending on the load callback.
     */
    private fun checkWakeUpNotification(context: Context) {
        serviceModel.countUpNotLaunchedDay()
        serviceModel.refreshTelvaTra(context)
        serviceModel.loadInformation(object : WakeUpServiceModel.LoadCallback {
            override fun onLoaded(uiWakeUpData: ContentState.Content) {
                scheduleShowNotification(context, uiWakeUpData)
            }

            override fun onUnavailable() {
                cancelAlarms(context)
            }
        })
    }

    // Cancels the check and show alarms and removes the wake-up notification
    private fun cancelAlarms(context: Context) {
        // Without an AlarmManager nothing is cancelled, and the notification is left in place as
        // well.
        val alarmManager = AlarmUtils.getAlarmManager(context) ?: return
        val checkIntent63 = Intent(context, WakeUpBroadcastReceiver::class.java).apply { action = checkAction }
        // FLAG_NO_CREATE returns only an existing PendingIntent, or null, so this cancels alarms
        // that were set and creates none.
        var checkPendingIntent: PendingIntent? = PendingIntent.getBroadcast(context, 63, checkIntent63, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_NO_CREATE))
        if (checkPendingIntent != null) {
            checkPendingIntent!!.cancel()
            alarmManager.cancel(checkPendingIntent)
        }
        val checkIntent62 = Intent(context, WakeUpBroadcastReceiver::class.java).apply { action = checkAction }
        checkPendingIntent = PendingIntent.getBroadcast(context, checkCode, checkIntent62, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_NO_CREATE))
        if (checkPendingIntent != null) {
            checkPendingIntent!!.cancel()
            alarmManager.cancel(checkPendingIntent)
        }
        val showIntent = Intent(context, WakeUpBroadcastReceiver::class.java).apply { action = showAction }
        val showPendingIntent = PendingIntent.getBroadcast(context, 63, showIntent, PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_NO_CREATE))
        if (showPendingIntent != null) {
            showPendingIntent.cancel()
            alarmManager.cancel(showPendingIntent)
        }
        // Id 37 matches the one used in showWakeUpNotification, so this removes the shown wake-up
        // notification.
        NotificationManagerProvider.cancelNotification(context, 37)
    }

    private fun scheduleShowNotification(context: Context, content: ContentState.Content) {
        // Today at the content's hour, to the millisecond: hour 8 gives today 08:00:00.000. The
        // date is not moved forward if that hour has already passed.
        val startDateTime = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, content.hour.value)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        val intent = Intent(context, WakeUpBroadcastReceiver::class.java).apply {
            putExtra("wake_up_alarm_intent_content", content)
            action = showAction
        }
        // FLAG_CANCEL_CURRENT drops any earlier show intent under code 63, so the alarm carries
        // the newly loaded content extra.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            63,
            intent,
            PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT)
        )
        AppUtils.setIdleAlarm(AlarmUtils.getAlarmManager(context), AlarmManager.RTC, startDateTime, pendingIntent)
    }

    private fun scheduleCheckAlarm(context: Context) {
        serviceModel.checkUnsupportedOs(object : WakeUpServiceModel.OsCheckCallback {
            override fun onResult(isUnsupported: Boolean) {
                // On an unsupported OS no check alarm is scheduled.
                if (isUnsupported) return
                // Start is today at 05:00:00.000, and each later trigger follows after
                // oneDayMillis.
                val startDateTime = Calendar.getInstance().apply {
                    set(Calendar.HOUR_OF_DAY, checkHour)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }.timeInMillis
                val intent = Intent(context, WakeUpBroadcastReceiver::class.java).apply { action = checkAction }
                val pendingIntent = PendingIntent.getBroadcast(
                    context,
                    checkCode,
                    intent,
                    PendingIntentFlags.withImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT)
                )
                AppUtils.setRepeatingAlarm(AlarmUtils.getAlarmManager(context), AlarmManager.RTC, startDateTime, oneDayMillis, pendingIntent)
            }

        })
    }

    private fun showWakeUpNotification(context: Context, intent: Intent) {
        // A missing extra, or one that is not a Content, ends here with no notification.
        val content = intent.getSerializableExtra("wake_up_alarm_intent_content") as? ContentState.Content ?: return
        serviceModel.buildNotificationData(context, content, object : WakeUpServiceModel.NotificationCallback {
            override fun onBuilt(builder: NotificationCompat.Builder) {
                // Posts under id 37, so a later show replaces the current notification, then logs
                // the show and saves the content number.
                NotificationManagerProvider.showNotification(context, builder, 37)
                serviceModel.sendShowLog(content.log.value)
                serviceModel.saveContentNumber(content.contentNumber)
            }
        })
    }
}

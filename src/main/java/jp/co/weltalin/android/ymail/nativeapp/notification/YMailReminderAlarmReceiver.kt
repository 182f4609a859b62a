/*
 * Receives reminder alarms and system broadcasts. A reminder alarm posts the reminder notification
 * for one account and message, while boot, time, date, time zone or package-replaced broadcasts
 * restore all reminder alarms.
 */
package jp.co.weltalin.android.ymail.nativeapp.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class YMailReminderAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        context ?: return
        intent ?: return

        // Any other action is ignored.
        when (intent.action) {
            ACTION_REMINDER -> handleReminderAction(context, intent)

            // Each of these broadcasts triggers the same full restore of reminder alarms.
            Intent.ACTION_BOOT_COMPLETED,
            Intent.ACTION_TIME_CHANGED,
            Intent.ACTION_DATE_CHANGED,
            Intent.ACTION_TIMEZONE_CHANGED,
            Intent.ACTION_PACKAGE_REPLACED -> {
                resetReminders(context)
            }
        }
    }

    /**
     * リマインダー通知をリセット
     */
    private fun resetReminders(context: Context) {
        YMailReminderNotificationUtils.restoreAlarm(context)
    }

    /**
     * リマインダーアラーム起動時の処理
     */
    private fun handleReminderAction(context: Context, intent: Intent) {
        // Both extras are required; if either is missing, the alarm is dropped and no notification
        // is posted.
        val accountName = intent.getStringExtra(EXTRA_ACCOUNT_NAME) ?: return
        val ymumid = intent.getStringExtra(EXTRA_YMUMID) ?: return
        YMailReminderNotificationUtils.notify(context, accountName, ymumid)
    }

    companion object {
        const val ACTION_REMINDER = "jp.co.weltalin.android.ymail.action.REMINDER"
        const val EXTRA_ACCOUNT_NAME = "extra_account_name"
        const val EXTRA_YMUMID = "extra_ymumid"
    }
}

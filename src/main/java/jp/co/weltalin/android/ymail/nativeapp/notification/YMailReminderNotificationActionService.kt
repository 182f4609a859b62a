/*
 * Handles the close, delete and snooze buttons of a reminder notification, and each tap sends an
 * analytics event. Close and snooze cancel the notification by the id carried in the intent, while
 * delete only logs. Snooze also loads the reminder setting for the account and message and
 * registers it again for one hour later.
 */
package jp.co.weltalin.android.ymail.nativeapp.notification

import android.app.IntentService
import android.content.Intent
import app.di.UseCaseProvider
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import app.mail.YMailDataManager
import app.util.NotificationManagerProvider
import java.util.Calendar

class YMailReminderNotificationActionService : IntentService(YMailReminderNotificationActionService::class.java.simpleName) {

    /**
     * IntentService is deprecated on recent Android releases, hence the suppression.
     */
    @Suppress("DEPRECATION")
    override fun onHandleIntent(intent: Intent?) {
        if (intent == null) return
        // Intents without an action, or with any action other than these three, are ignored.
        val action = intent.action ?: return
        when (action) {
            ACTION_CLOSE -> onCloseAction(intent)
            ACTION_DELETE -> onDeleteAction()
            ACTION_SNOOZE -> onSnoozeAction(intent)
        }
    }

    private fun onCloseAction(intent: Intent) {
        Tracker.getInstance(YMailApplication.getInstance()).apply {
            sendEventLog(Screen.Reminder, "reminder", "close", null, null, true)
        }
        dismissNotification(intent)
    }

    private fun onDeleteAction() {
        Tracker.getInstance(YMailApplication.getInstance()).apply {
            sendEventLog(Screen.Reminder, "reminder", "delete", null, null, true)
        }
    }

    private fun onSnoozeAction(intent: Intent) {
        YMailApplication.getInstance().let {
            Tracker.getInstance(it).apply {
                sendEventLog(Screen.Reminder, "reminder", "snooze", null, null, true)
            }
        }
        dismissNotification(intent)

        // The notification is already dismissed before this check, so a snooze intent that lacks
        // either extra, or carries an empty one, still clears the notification but schedules
        // nothing.
        val accountName  = intent.getStringExtra(EXTRA_ACCOUNT_NAME)
        val ymumid = intent.getStringExtra(EXTRA_YMUMID)
        if (accountName.isNullOrEmpty() || ymumid.isNullOrEmpty()) {
            return
        }

        // This service has no injected fields, so the account use case is obtained from the
        // application's Hilt entry point.
        val entryPoint = dagger.hilt.android.EntryPointAccessors.fromApplication(applicationContext, UseCaseProvider::class.java)
        val accountUseCase = entryPoint.accountUseCase()
        // runBlocking holds the worker thread until the lookup returns; an unknown account ends
        // the snooze.
        val account = runBlocking(Dispatchers.IO) {
            accountUseCase.findByAccountName(accountName)
        }
        if (account == null) {
            return
        }
        val settingModel = YMailDataManager.getReminderNotificationSettingByUid(applicationContext, account, ymumid)
        if (settingModel == null) return

        // アラームセット時刻を1時間後に変更して、リマインダー登録します.
        val now = Calendar.getInstance()
        // Calendar.add carries the hour into the next day, so a snooze at 23:30 sets the reminder
        // for 00:30 on the following day.
        now.add(Calendar.HOUR_OF_DAY, 1)
        settingModel.setReminderDate(now.timeInMillis)
        YMailReminderNotificationUtils.registerReminder(applicationContext, account, settingModel)
    }

    private fun dismissNotification(intent: Intent) {
        // A missing notification-id extra is read as 0, and notification 0 is cancelled.
        val notificationId = intent.getIntExtra(EXTRA_REMINDER_NOTIFICATION_ID, 0)
        NotificationManagerProvider.cancelNotification(applicationContext, notificationId)
    }

    companion object {
        const val ACTION_CLOSE = "jp.co.weltalin.android.ymail.action.REMINDER_CLOSE"
        const val ACTION_DELETE = "jp.co.weltalin.android.ymail.action.REMINDER_DELETE"
        const val ACTION_SNOOZE = "jp.co.weltalin.android.ymail.action.REMINDER_SNOOZE"
        const val EXTRA_ACCOUNT_NAME = "extra_account_name"
        const val EXTRA_YMUMID = "extra_ymumid"
        const val EXTRA_REMINDER_NOTIFICATION_ID = "extra_key_reminder_notification_id"
    }
}

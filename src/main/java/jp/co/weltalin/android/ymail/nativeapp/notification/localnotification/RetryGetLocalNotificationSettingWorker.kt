/*
 * Runs as background work that re-fetches local notification settings and either schedules them or
 * counts a failed attempt. The retry counter lives in AccountConfigHolder, and the retry is
 * cancelled through LocalNotificationScheduler once settings arrive or the third attempt is
 * reached.
 */
package jp.co.weltalin.android.ymail.nativeapp.notification.localnotification

import android.content.Context
import android.os.Build
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.mail.AccountConfigHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.notification.LocalNotificationSetting
import notification.LocalNotificationScheduler
import app.mail.util.ReminderScheduler
import mail.browsing.LocalNotificationUseCase
import app.util.PackageUtils

class RetryGetLocalNotificationSettingWorker(
    context: Context,
    workerParameters: WorkerParameters,
    private val localNotificationUseCase: LocalNotificationUseCase
) : CoroutineWorker(context, workerParameters) {

    override suspend fun doWork(): Result {
        // A missing stored count is treated as 0, so the first run gives 1. A stored 2 gives 3,
        // which is not saved and leads to cancelling the retry instead.
        val retryCount = (AccountConfigHolder.getInstance().getLocalNotificationRetryCount() ?: 0L) + 1L
        val notifications = localNotificationUseCase.findAllNotifications()
        withContext(Dispatchers.Main) {
            if (notifications.isEmpty()) {
                if (retryCount < 3) {
                    AccountConfigHolder.getInstance().setLocalNotificationRetryCount(retryCount)
                }
                if (retryCount >= 3) {
                    LocalNotificationScheduler.cancelRetry(applicationContext)
                }
            } else {
                LocalNotificationScheduler.cancelRetry(applicationContext)
                scheduleEnabledNotifications(notifications)
            }
        }
        // Success is returned on every path, including when no settings were found.
        return Result.success()
    }

    private fun scheduleEnabledNotifications(settings: List<LocalNotificationSetting>) {
        val versionCode = PackageUtils.currentPackageInfo(applicationContext).versionCode
        val sdkInt = Build.VERSION.SDK_INT
        // Only the first setting's target is checked against the app version code and SDK level,
        // and a null target also passes. A non-matching target skips all scheduling and leaves the
        // initial-notify flag unset.
        if (settings[0].target?.matches(versionCode, sdkInt) != false) {
            for (setting in settings) {
                if (setting.enable) {
                    ReminderScheduler.scheduleLocalNotification(applicationContext, setting)
                }
            }
            AccountConfigHolder.getInstance().setInitialLocalNotify(true)
        }
    }
}

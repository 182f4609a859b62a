/*
 * Schedules local notifications, normally once, from settings read through a use case.
 * loadLocalNotificationSetting reads the settings on the IO dispatcher and then switches to the
 * main thread. There it either clears all scheduled notifications when no settings exist, or
 * prepares the scheduler and schedules them. A global config flag set after scheduling makes later
 * calls return early.
 */
package jp.co.weltalin.android.ymail.presentation.messagelist

import android.content.Context
import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.util.PackageUtils
import app.mail.util.ReminderScheduler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.mail.AccountConfigHolder
import app.notification.LocalNotificationSetting
import mail.browsing.LocalNotificationUseCase
import notification.LocalNotificationScheduler
import app.mail.migration.GlobalConfig

class LocalNotificationViewModel (
    private val localNotificationUseCase: LocalNotificationUseCase,
    private val context: Context
) : ViewModel () {
    private val globalConfig: GlobalConfig = AccountConfigHolder.getInstance()
    fun loadLocalNotificationSetting () {
        viewModelScope.launch(Dispatchers.IO) {
            // The flag is set only at the end of scheduleNotifications, so an empty list or a
            // target mismatch leaves it false, and the next call runs again.
            if (globalConfig.isInitialLocalNotify) {
                return@launch
            }
            val settings = localNotificationUseCase.findAllNotifications()
            withContext(Dispatchers.Main) {
                if (settings.isEmpty()) {
                    LocalNotificationScheduler.clearAll(context)
                }
                else {
                    LocalNotificationScheduler.prepare(context)
                    scheduleNotifications (settings)
                }
            }
        }
    }

    private fun scheduleNotifications (settings: List<LocalNotificationSetting>) {
        val packageInfo = PackageUtils.currentPackageInfo(context)
        val packageVersion = packageInfo.versionCode
        val androidVersion = Build.VERSION.SDK_INT
        // The list is non-empty here because it is only called from the else branch. Only the
        // first setting's target decides whether the whole list is scheduled.
        val target = settings[0].target

        if (target != null && !target.matches(packageVersion, androidVersion)) {
            return
        }

        for (setting in settings) {
            // Disabled settings are skipped, yet the run still sets the flag afterwards.
            if (setting.enable) {
                ReminderScheduler.scheduleLocalNotification(context, setting)
            }
        }

        globalConfig.isInitialLocalNotify = true;
    }

    companion object

}

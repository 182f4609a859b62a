package jp.co.weltalin.android.ymail.presentation.tutorial.viewmodel

import android.app.Application
import android.os.Build

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker

import notification.NotificationChannelManager

class ImapWelcomeTutorialViewModel(
    application: Application
) : AndroidViewModel(application) {
    /**
     * Only markSettingEnabled writes this, and only with true.
     */
    private val _notificationSetting = MutableLiveData<Boolean>()
    val notificationSetting: LiveData<Boolean> = _notificationSetting
    fun logNotificationSettingChange() {
        val applicationContext = getApplication<Application>().applicationContext
        // Records the state as read right now, as "enable" or "disable", not the change direction.
        val status = if (NotificationChannelManager.getInstance(applicationContext)
                .areNotificationsEnabled()
        ) "enable"
        else "disable"
        Tracker.getInstance(YMailApplication.getInstance())
            .sendEventLog(
                Screen.MailListInbox,
                "imap_tutorial",
                "change_notification_setting",
                status,
                null,
                false
            )
    }

    fun notificationPrompt(): Boolean {
        val applicationContext = getApplication<Application>().applicationContext
        val notificationManager =
            NotificationChannelManager.getInstance(applicationContext)
        // Same rule as the tutorial view's prompt check: always false below O.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !notificationManager.areNotificationsEnabled()
    }

    fun markSettingEnabled() {
        _notificationSetting.value = true
    }

    /**
     * Unlike notificationPrompt there is no lower SDK bound. It is true only when notifications
     * are off and the SDK is at most S_V2.
     */
    fun shouldOpenNotificationSettings(): Boolean {
        val applicationContext = getApplication<Application>().applicationContext
        return !NotificationChannelManager.getInstance(applicationContext).areNotificationsEnabled() &&
            Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2
    }

    /** The system granted notifications from the tutorial's prompt, so the tutorial moves on. */
    fun onNotificationPermissionGranted() = markSettingEnabled()

    /** The prompt was denied: the notification state as it now stands is logged. */
    fun onNotificationPermissionDenied() = logNotificationSettingChange()
}

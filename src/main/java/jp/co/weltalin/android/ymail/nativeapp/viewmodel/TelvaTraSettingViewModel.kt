/*
 * Reads the quick tool notification state into LiveData and builds the system intent that opens
 * the matching notification settings screen. The init block fetches the state once.
 * fetchNotificationType, refreshTelvaTra and logNotificationSettingTap each build their own
 * TelvaTraNotifier over the platform NotificationManager rather than sharing one.
 * createNotificationSettingIntent reads the last state synchronously, so its choice depends on
 * whether a fetch has already delivered a value. refreshTelvaTra takes the first emitted TelvaTra
 * data and hands it to the notifier on the IO dispatcher.
 */
package jp.co.weltalin.android.ymail.nativeapp.viewmodel

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import jp.co.weltalin.android.ymail.presentation.notificationsetting.NotificationSettingState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import notification.NotificationManagerWrapper
import app.telvatra.TelvaTraNotifier
import mail.browsing.TelvaTraUseCase
import app.util.NotificationManagerProvider

class TelvaTraSettingViewModel(
    private val application: Application,
    private val telvaTraUseCase: TelvaTraUseCase,
) : AndroidViewModel(application) {

    /**
     * Starts empty, so its value is null until the first fetch posts one.
     */
    private val notificationTypeState: MutableLiveData<NotificationSettingState> = MutableLiveData()
    private val notificationTypeLiveData: LiveData<NotificationSettingState> = notificationTypeState

    init {
        // Fills the state as soon as the view model is created, so observers of
        // getNotificationType receive a value without an explicit call.
        fetchNotificationType()
    }

    fun getNotificationType(): LiveData<NotificationSettingState> = notificationTypeLiveData

    fun fetchNotificationType() {
        // Launched on the view model's default dispatcher; postValue delivers the result to the
        // main thread asynchronously, not before this method returns.
        viewModelScope.launch {
            val context = application.applicationContext
            val notificationManager = NotificationManagerProvider.getNotificationManager(application.applicationContext)
            val notificationManagerWrapper = TelvaTraNotifier(context, NotificationManagerWrapper(notificationManager))
            notificationTypeState.postValue(notificationManagerWrapper.getNotificationSettingState())
        }
    }

    fun createNotificationSettingIntent(context: Context): Intent {
        // Reads value directly; if no fetch has delivered yet it is null, and the app-level
        // settings screen is chosen.
        val intent: Intent = if (notificationTypeState.value == NotificationSettingState.EnabledState ||
            notificationTypeState.value == NotificationSettingState.PendingState
        ) {
            // For enabled or pending states this opens the settings of the quick_tool_channel
            // channel, not the app-wide page.
            Intent("android.settings.CHANNEL_NOTIFICATION_SETTINGS").apply {
                putExtra("android.provider.extra.CHANNEL_ID", "quick_tool_channel")
            }
        } else {
            Intent("android.settings.APP_NOTIFICATION_SETTINGS")
        }
        // Both settings actions use this package extra to know which app's settings to open.
        intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
        return intent
    }

    fun refreshTelvaTra() {
        viewModelScope.launch(Dispatchers.IO) {
            // first() suspends until one element arrives, then stops collecting, so the refresh
            // uses a single snapshot.
            val telvaTraData = telvaTraUseCase.getTelvaTraData().first()
            val context = application.applicationContext
            val notificationManager = NotificationManagerProvider.getNotificationManager(application.applicationContext)
            val notificationManagerWrapper = TelvaTraNotifier(context, NotificationManagerWrapper(notificationManager))
            notificationManagerWrapper.refresh(telvaTraData)
        }
    }

    fun logNotificationSettingTap() {
        // Stays null on Android O and later, so the event is logged there without a change value.
        var change: String? = null
        // タップした時点の通知設定が「OFF」だったら「off_to_on」、「ON」だったら「on_to_off」をログに追加する
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            val context = application.applicationContext
            val notificationManager = NotificationManagerProvider.getNotificationManager(application.applicationContext)
            val notificationManagerWrapper = TelvaTraNotifier(context, NotificationManagerWrapper(notificationManager))
            change =
                if (notificationManagerWrapper.getNotificationSettingState() == NotificationSettingState.EnabledState) {
                    "off_to_on"
                } else {
                    "on_to_off"
                }
        }
        // Sent on every tap regardless of API level, with the screen, category and action fixed.
        Tracker.getInstance(application).sendEventLog(
            Screen.TelvaTraSetting,
            "quick_tool_setting",
            "tap",
            change, null, true
        )
    }
}

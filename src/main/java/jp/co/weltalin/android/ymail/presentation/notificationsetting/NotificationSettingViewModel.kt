/*
 * Keeps the notification setting screen's state and redraws the quick tool notification.
 * updateNotificationSettingState checks the system's notification permission first and then the
 * account's stored notification state, and publishes one result through notificationSettingState.
 * refreshTelvaTra reads the quick tool data once and hands it to the notifier off the main thread.
 * The two methods share no state, so their order does not matter.
 */
package jp.co.weltalin.android.ymail.presentation.notificationsetting

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import account.AccountModel
import app.mail.AccountConfigHolder
import app.telvatra.TelvaTraNotifier
import app.setup.FeatureState
import app.util.NotificationManagerProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import mail.browsing.TelvaTraUseCase
import notification.NotificationChannelManager
import notification.NotificationManagerWrapper
import javax.inject.Inject

class NotificationSettingViewModel @Inject constructor(
    application: Application,
    private val telvaTraUseCase: TelvaTraUseCase
) : AndroidViewModel(application) {
    /**
     * Written only by updateNotificationSettingState; the screen observes the read-only view
     * below.
     */
    private val _notificationSettingState = MutableLiveData<NotificationSettingState>()
    val notificationSettingState: LiveData<NotificationSettingState> = _notificationSettingState

    fun refreshTelvaTra(context: Context) {
        viewModelScope.launch(Dispatchers.Default) {
            // first() takes a single snapshot, so later data changes need another call.
            val telvaTraData = telvaTraUseCase.getTelvaTraData().first()
            val manager: NotificationManager = NotificationManagerProvider.getNotificationManager(context)
            val notificationManagerWrapper = NotificationManagerWrapper(manager)
            TelvaTraNotifier(context, notificationManagerWrapper).refresh(telvaTraData)
        }
    }

    fun updateNotificationSettingState(accountModel: AccountModel) {
        val accountName = accountModel.accountName
        val applicationContext: Context = getApplication<Application>().applicationContext
        val channelManager = NotificationChannelManager.getInstance(applicationContext)
        val accountConfig = AccountConfigHolder.resolveAccountStoreForApp(accountName)
        // Notification channels exist from API 26 on, so only there can the system block this
        // app's notifications, and that check wins over the account's own state. For example,
        // notifications off in the system settings with the account ON_ENABLING gives
        // SystemDisabledState. setValue requires the main thread.
        _notificationSettingState.setValue(
            if (Build.VERSION.SDK_INT >= 26 && !channelManager.areNotificationsEnabled()) {
                NotificationSettingState.SystemDisabledState
            } else if (accountConfig.notificationState == FeatureState.DISABLED) {
                NotificationSettingState.DisabledState
            } else if (accountConfig.notificationState == FeatureState.ON_ENABLING) {
                NotificationSettingState.EnablingState
            } else {
                // Any stored state other than DISABLED and ON_ENABLING shows as enabled.
                NotificationSettingState.EnabledState
            }
        )
    }
}

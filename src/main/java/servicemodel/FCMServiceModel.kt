/*
 * Runs three notification tasks in the background, each in its own coroutine launched on
 * GlobalScope with the IO dispatcher, so every method returns at once and gives the caller nothing
 * to wait on or cancel. Remote notification data becomes either a shown or a cancelled
 * notification, TelvaTra data is pushed to a TelvaTraNotifier, and the current account is
 * subscribed to the remote notification topic. Each step reads only the first value emitted by its
 * use-case flow.
 */
package servicemodel

import android.content.Context
import account.AccountModel
import app.account.AccountUseCase
import app.telvatra.TelvaTraNotifier
import app.rule.RemoteNotificationAction
import app.rule.RemoteNotificationResult
import app.util.NotificationManagerProvider
import jp.co.weltalin.android.ymail.nativeapp.notification.NotificationHelper
import jp.co.weltalin.android.ymail.nativeapp.register.ExecutionRegisterer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import mail.browsing.TelvaTraUseCase
import mail.browsing.RemoteNotificationUseCase
import notification.NotificationManagerWrapper

class FCMServiceModel(
    private val context: Context,
    private val accountUseCase: AccountUseCase,
    private val telvaTraUseCase: TelvaTraUseCase,
    private val remoteNotificationUseCase: RemoteNotificationUseCase,
) {

    /**
     * リモートNotification情報をロードして、通知します。
     */
    fun loadRemoteNotification(data: RemoteNotificationResult, account: AccountModel) {
        GlobalScope.launch(Dispatchers.IO) {
            // Only the first emitted action is handled; any later emission from the flow is
            // ignored.
            val action = remoteNotificationUseCase.loadRemoteNotificationData(data).first()
            when (action) {
                is RemoteNotificationAction.Notify -> {
                    NotificationHelper.showRemoteAction(context, account, action)
                }
                is RemoteNotificationAction.Ignore -> {
                    // Ignore actively clears the remote notification, so one already on screen
                    // does not linger.
                    NotificationHelper.cancelRemoteNotification(context)
                }
                is RemoteNotificationAction.Failure -> {
                    // 失敗時は何もしない
                }
            }
        }
    }

    /**
     * クイックツールの表示データを取得して、通知状態を更新します。
     */
    fun refreshTelvaTraIfNeed(context: Context) {
        // This uses the context passed in here, not the one given to the constructor.
        GlobalScope.launch(Dispatchers.IO) {
            val telvaTraData = telvaTraUseCase.getTelvaTraData().first()

            // A new manager wrapper and notifier are built on every call; none is kept between
            // refreshes.
            val manager = NotificationManagerProvider.getNotificationManager(context)
            val notificationManager = NotificationManagerWrapper(manager)
            TelvaTraNotifier(context, notificationManager).refresh(telvaTraData)
        }
    }

    /**
     * リモートNotificationのsubscribeします。
     */
    fun subscribeRemoteNotification() {
        GlobalScope.launch(Dispatchers.IO) {
            val currentAccount = accountUseCase.getCurrentAccountFlow().firstOrNull()
                ?: return@launch

            // A mail-address-based account subscribes through its first associated account; if
            // none is emitted, the coroutine ends without subscribing.
            val account = if (currentAccount.isMailAddressBased) {
                accountUseCase.observeAssociatedAccounts(currentAccount).firstOrNull()
                    ?: return@launch
            } else {
                currentAccount
            }

            // runCatching turns any failure of the topic lookup into null, so subscription is
            // skipped instead of the coroutine failing.
            val topicId = runCatching {
                remoteNotificationUseCase.getTopicId().first()
            }.getOrNull()

            if (topicId != null) {
                ExecutionRegisterer.remoteNotificationSubscribe(context, account, topicId, false)
            }
        }
    }
}

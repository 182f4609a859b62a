/*
 * Refreshes the TelvaTra notification in the background: an IO coroutine on GlobalScope reads the
 * first emitted TelvaTra data and hands it to a new TelvaTraNotifier built over the notification
 * manager from NotificationManagerProvider.
 */
package servicemodel

import android.content.Context
import app.telvatra.TelvaTraNotifier
import app.util.NotificationManagerProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import mail.browsing.TelvaTraUseCase
import notification.NotificationManagerWrapper

class NotificationActionServiceModel(private val telvaTraUseCase: TelvaTraUseCase) {

    /**
     * クイックツールの表示Dataを取得して、通知状態を更新します。
     */
    fun refreshTelvaTraIfNeed(context: Context) {
        // The call returns immediately, so callers cannot wait for or cancel the refresh.
        GlobalScope.launch(Dispatchers.IO) {
            val telvaTraData = telvaTraUseCase.getTelvaTraData().first()

            val manager = NotificationManagerProvider.getNotificationManager(context)
            val notificationManager = NotificationManagerWrapper(manager)
            TelvaTraNotifier(context, notificationManager).refresh(telvaTraData)
        }
    }
}

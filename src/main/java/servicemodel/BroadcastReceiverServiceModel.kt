package servicemodel

import android.content.Context
import account.AccountModel
import app.account.AccountUseCase
import app.appeal.FolderType
import app.folder.ResourceStatus
import app.notification.LocalNotificationContent
import app.telvatra.TelvaTraNotifier
import app.util.NotificationManagerProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import mail.browsing.FolderUseCase
import mail.browsing.LocalNotificationUseCase
import mail.browsing.TelvaTraUseCase
import notification.NotificationManagerWrapper

/**
 * The work of the app's broadcast receiver. Each method starts its work on Dispatchers.IO and
 * returns at once, so callbacks run on a background thread.
 */
class BroadcastReceiverServiceModel(
    private val context: Context,
    private val accountUseCase: AccountUseCase,
    private val folderUseCase: FolderUseCase,
    private val localNotificationUseCase: LocalNotificationUseCase,
    private val telvaTraUseCase: TelvaTraUseCase,
) {
    /**
     * A local notification ready to show: the selected account, its content and the account's
     * inbox unread count.
     */
    class LocalNotificationModel(
        val accountModel: AccountModel,
        val localNotificationContent: LocalNotificationContent,
        val unreadCount: Int,
    )

    fun interface LocalNotificationCallback {
        fun onLoaded(localNotification: LocalNotificationModel)
    }

    /**
     * Without a selected account or a stored notification of this id, the callback is not called.
     */
    fun loadLocalNotificationContent(id: String, callback: LocalNotificationCallback) {
        GlobalScope.launch(Dispatchers.IO) {
            val account = accountUseCase.getCurrentAccountFlow().firstOrNull() ?: return@launch
            val content = localNotificationUseCase.findNotification(id) ?: return@launch
            // The stored folders are read without an API request; the first result that is no
            // longer loading gives the inbox count.
            val folders = folderUseCase.fetchFolders(account, null, isRequestApi = false)
                .first { it.status != ResourceStatus.LOADING }
                .data?.folders.orEmpty()
            val unreadCount = folders.filter { it.type == FolderType.INBOX }.sumOf { it.unreadCount }
            callback.onLoaded(LocalNotificationModel(account, content, unreadCount))
        }
    }

    fun refreshTelvaTra() {
        GlobalScope.launch(Dispatchers.IO) {
            val data = telvaTraUseCase.getTelvaTraData().first()
            val manager = NotificationManagerProvider.getNotificationManager(context)
            TelvaTraNotifier(context, NotificationManagerWrapper(manager)).refresh(data)
        }
    }
}

package mail.browsing

import account.AccountModel
import app.folder.Resource
import app.notification.ImapNotificationResultModel
import app.repository.MessageListRepository
import kotlinx.coroutines.flow.Flow

/**
 * New-mail notifications of an IMAP account, fetched from the server and stored by the repository.
 */
class NotificationUseCase(private val notificationRepository: MessageListRepository) {
    /**
     * Always asks the server; at most messageCountLimit new messages are notified.
     */
    fun fetchNewMailNotifications(
        accountModel: AccountModel,
        messageCountLimit: Int
    ): Flow<Resource<ImapNotificationResultModel?>> =
        notificationRepository.getMessageList(accountModel, messageCountLimit, true)
}

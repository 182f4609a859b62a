package app.cqrs

import account.AccountId
import app.mail.repository2.MessageListRepository
import kotlinx.coroutines.flow.Flow
import mail.detail.MessageListDataModel
import mail.model.FolderId

/**
 * A folder's newest mails as the mail list reads them.
 */
class CqrsMailUseCase(private val messageListRepository: MessageListRepository) {
    fun getMails(accountId: AccountId, folderId: FolderId, limit: Int): Flow<List<MessageListDataModel>> =
        messageListRepository.getMessages(accountId, folderId, limit)
}

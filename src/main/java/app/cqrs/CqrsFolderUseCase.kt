package app.cqrs

import account.AccountId
import app.appeal.FolderDataModel
import app.appeal.FolderType
import app.mail.repository2.LabelRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * An account's folders as the mail list reads them.
 */
class CqrsFolderUseCase(private val labelRepository: LabelRepository) {
    fun getFolders(accountId: AccountId): Flow<List<FolderDataModel>> = labelRepository.getLabels(accountId)

    /**
     * The account's unread count: that of its inbox, 0 without one.
     */
    fun getUnreadCount(accountId: AccountId): Flow<Int> = getFolders(accountId).map { folders ->
        folders.firstOrNull { it.type == FolderType.INBOX }?.unreadCount ?: 0
    }
}

package app.repository

import account.AccountModel
import app.folder.Resource
import app.notification.ImapNotificationResult
import task.Flow2

interface MessageListRepository {
    /**
     * The inner result is nullable, so a Resource may hold no ImapNotificationResult.
     */
    fun getMessageList(
        accountModel: AccountModel,
        messageCountLimit: Int,
        isRequestApi: Boolean
    ): Flow2<Resource<ImapNotificationResult?>>
}

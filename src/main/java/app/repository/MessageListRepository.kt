package app.repository

import account.AccountModel
import app.folder.Resource
import app.notification.ImapNotificationResultModel
import kotlinx.coroutines.flow.Flow

interface MessageListRepository {
    /**
     * The inner result is nullable, so a Resource may hold no ImapNotificationResultModel.
     */
    fun getMessageList(
        accountModel: AccountModel,
        messageCountLimit: Int,
        isRequestApi: Boolean
    ): Flow<Resource<ImapNotificationResultModel?>>
}

/*
 * Declares a Flow of message list entries for one folder of an account, given a count.
 */
package app.mail.repository2

import account.AccountId
import mail.detail.MessageListDataModel
import mail.model.FolderId
import kotlinx.coroutines.flow.Flow as Flow2

interface MessageListRepository {
    fun getMessages(
        accountId: AccountId,
        folderId: FolderId,
        count: Int
    ): Flow2<List<MessageListDataModel>>
}

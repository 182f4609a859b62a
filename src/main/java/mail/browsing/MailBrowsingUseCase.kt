/*
 * Exposes the message detail stream for one account and uid, returning the mail API's flow with no
 * mapping or filtering.
 */
package mail.browsing

import account.AccountModel
import mail.detail.MessageDetailDataModel
import app.repository.MailApi
import kotlinx.coroutines.flow.Flow

class MailBrowsingUseCase(
    private val mailBrowsingRepository: MailApi
) {
    fun observeMessage(accountModel: AccountModel, uid: String): Flow<MessageDetailDataModel> {
        return mailBrowsingRepository.getMail(accountModel, uid)
    }
}

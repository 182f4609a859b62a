/*
 * Returns whether the mail operation repository reports a pending sync for the account and folder;
 * FlaggedMailListCoroutine takes its paged path only when this is true.
 */
package mail.browsing

import account.AccountModel
import kotlinx.coroutines.CoroutineScope

internal class LocalActionSuccessCoroutine(
    private val mailBrowsingUseCase: MailBrowsingUseCase2,
    private val account: AccountModel,
    private val folderId: String?
) {
    suspend operator fun invoke(scope: CoroutineScope): Boolean {
        return mailBrowsingUseCase.mailOperationRepository.hasPendingSync(account, folderId)
    }
}

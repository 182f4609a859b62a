/*
 * Looks up the parent accounts of an account, waiting only for the repository flow's first
 * emission, and returns the first account's authentication id, or null when there is none.
 */
package mail.browsing

import account.AccountModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import mail.model.AuthenticationId

internal class ParentAuthIdCoroutine(
    private val mailBrowsingUseCase: MailBrowsingUseCase2,
    private val account: AccountModel
) {
    suspend operator fun invoke(scope: CoroutineScope): AuthenticationId? {
        val accounts = mailBrowsingUseCase.accountRepository.getParentAccounts(account).first()
        return accounts.firstOrNull()?.authenticationId
    }
}

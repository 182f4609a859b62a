/*
 * Suspends until the repository's parent-account flow emits once, then returns the first parent's
 * authentication id, or null when that list is empty.
 */
package mail.browsing

import account.AccountModel
import kotlinx.coroutines.flow.first
import mail.model.AuthenticationId

internal class PushedMailDetailAuthIdFetcher(
    private val useCase: MailBrowsingUseCase2,
    private val account: AccountModel
) {
    suspend operator fun invoke(): AuthenticationId? {
        return useCase.accountRepository.getParentAccounts(account).first().firstOrNull()?.authenticationId
    }
}

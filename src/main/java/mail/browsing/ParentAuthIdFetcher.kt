/*
 * Reads the first emission of the account's parent-account list and returns the first entry's
 * authentication id, or null when that list is empty.
 */
package mail.browsing

import account.AccountModel
import kotlinx.coroutines.flow.first
import mail.model.AuthenticationId

internal class ParentAuthIdFetcher(
    private val useCase: MailBrowsingUseCase2,
    private val account: AccountModel
) {
    suspend fun invoke(): AuthenticationId? {
        val authIds = useCase.accountRepository.getParentAccounts(account).first()
        return authIds.firstOrNull()?.authenticationId
    }
}

/*
 * Looks up the parent accounts of an account and returns the authentication id of the first one,
 * or null.
 */
package mail.browsing

import account.AccountModel
import kotlinx.coroutines.flow.first
import mail.model.AuthenticationId

/** Resolves the [AuthenticationId] of the first account observed for [account]. */
internal class ParentAuthenticationIdFetcher(
    private val useCase: MailBrowsingUseCase2,
    private val account: AccountModel,
) {
    suspend operator fun invoke(): AuthenticationId? {
        // Only the first emission of the accounts flow is awaited, and an empty list gives null.
        return useCase.accountRepository
            .getParentAccounts(account)
            .first()
            .firstOrNull()
            ?.authenticationId
    }
}

/*
 * Returns the authenticationId of the first parent account in the first list the repository emits,
 * or null when that list is empty.
 */
package mail.browsing

import account.AccountModel
import kotlinx.coroutines.flow.first
import mail.model.AuthenticationId

internal class MailDetailParentAuthId(
    private val useCase: MailBrowsingUseCase2,
    private val account: AccountModel
) {
    suspend operator fun invoke(): AuthenticationId? {
        // Fetch the email accounts
        return useCase.accountRepository.getParentAccounts(account).first().firstOrNull()?.authenticationId
    }
}

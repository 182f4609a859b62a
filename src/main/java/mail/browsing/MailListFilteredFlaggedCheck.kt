/*
 * Asks mailOperationRepository whether this account's folder has a pending sync, passing an empty
 * string when folderId is null.
 */
package mail.browsing

import account.AccountModel

internal class MailListFilteredFlaggedCheck(private val useCase: MailBrowsingUseCase2,private val account: AccountModel, private val folderId: String?)  {
    suspend operator fun  invoke(): Boolean {
        return useCase.mailOperationRepository.hasPendingSync(account, folderId ?: "")
    }
}

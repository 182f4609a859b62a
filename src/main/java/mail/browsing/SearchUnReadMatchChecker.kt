package mail.browsing

import account.AccountModel

internal class SearchUnReadMatchChecker(
    private val useCase: MailBrowsingUseCase2,
    private val account: AccountModel,
    private val mailBoxId: String?
) {
    /**
     * The repository's pending-sync check for this account and mailbox; no mailbox is checked as
     * the empty string.
     */
    suspend operator fun invoke(): Boolean {
        return useCase.mailOperationRepository.hasPendingSync(account, mailBoxId ?: "")
    }
}

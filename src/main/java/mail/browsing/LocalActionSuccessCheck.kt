package mail.browsing

import account.AccountModel

internal class LocalActionSuccessCheck(
    private val useCase: MailBrowsingUseCase2,
    private val account: AccountModel,
    private val folderId: String?,
) {
    /**
     * Returns the repository's pending-sync result for this account and folder as is; the runner
     * reads true as a local action having succeeded.
     */
    suspend operator fun invoke(): Boolean {
        return useCase.mailOperationRepository
            .hasPendingSync(account, folderId)
    }
}

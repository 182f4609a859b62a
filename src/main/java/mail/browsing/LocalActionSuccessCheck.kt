package mail.browsing

import account.AccountModel

internal class LocalActionSuccessCheck(
    private val useCase: MailBrowsingUseCase2,
    private val account: AccountModel,
    private val uid: String,
) {
    /**
     * Returns the repository's pending-sync result for this account and uid as is.
     */
    suspend operator fun invoke(): Boolean {
        return useCase.mailOperationRepository
            .hasPendingSync(account, uid)
    }
}

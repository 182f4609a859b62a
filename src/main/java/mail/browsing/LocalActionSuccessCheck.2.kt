package mail.browsing

import account.AccountModel

internal class LocalActionSuccessCheck(
    private val useCase: MailBrowsingUseCase,
    private val account: AccountModel,
    private val folderId: String
) {
    /**
     * Passes through hasPendingSync's answer; the runner reads true as a local action having
     * succeeded.
     */
    suspend fun invoke(): Boolean {
        return this.useCase.mailOperationRepository.hasPendingSync(
            account = this.account,
            folderContextId = this.folderId
        )
    }
}

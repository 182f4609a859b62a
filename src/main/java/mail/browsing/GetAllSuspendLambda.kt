/*
 * Returns the mail operation repository's answer on whether this account and folder have a pending
 * sync, unchanged.
 */
package mail.browsing

import account.AccountModel

class GetAllSuspendLambda(
    private val folderUseCase: FolderUseCase,
    private val account: AccountModel,
    private val folderName: String,
) {
    suspend operator fun invoke(): Boolean {
        return folderUseCase.mailOperationRepository.hasPendingSync(account, folderName)
    }
}

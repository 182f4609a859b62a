/*
 * Answers synchronously whether the sync repository reports pending sync for the given account and
 * folder.
 */
package mail.browsing

import account.AccountModel
import app.repository.MailSyncService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class MailOperationUseCase(
    private val mailOperationRepository: MailSyncService,
) {
    fun executeActionQueue(
        accountModel: AccountModel,
        folderId: String,
    ): Boolean =
        runBlocking(context = Dispatchers.Default) {
            // runBlocking makes the caller's thread wait while this suspend query runs on
            // Dispatchers.Default.
            mailOperationRepository.hasPendingSync(
                account = accountModel,
                mailBoxId = folderId,
            )
        }
}

/*
 * Decides which all-read appeal to display for an account by combining the account-details stream
 * with the inbox folder stream and handing both to AppealTypeExtractor. It also writes back to the
 * account-details repository: the last check time when the appeal is shown, and a no-more flag on
 * request.
 */
package mail.browsing

import account.AccountModel
import app.appeal.AllReadAppealDisplay
import app.appeal.SystemFolder
import app.repository.AccountDetailsRepository
import app.repository.FolderRepository
import app.task.SuspendTask
import app.mail3.AppealTypeExtractor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import mail.model.FolderId

/**
 * Use case that decides whether the all-read appeal is shown
 */
class FunctionAppealUseCase(
    private val foldersRepository: FolderRepository,
    private val userInformationRepository: AccountDetailsRepository,

    private val allReadAppealMiffyRepository: SuspendTask
) {

    suspend fun loadAllReadAppealType(account: AccountModel): Flow<AllReadAppealDisplay> {
        val userInformationFlow = userInformationRepository.getAccountDetails(account)
        val inboxFlow =
            foldersRepository.getFolderById(account, FolderId(SystemFolder.INBOX.folderId))

        // combine emits only after both flows have produced a value, then recomputes the appeal
        // type whenever either one emits again.
        return combine(
            userInformationFlow,
            inboxFlow
        ) { userInformation, inbox ->
            AppealTypeExtractor.getAppealType(
                account, inbox, userInformation, allReadAppealMiffyRepository
            ).also {
                // Every Show result records the current wall-clock time, so each recomputation
                // that still shows the appeal updates the timestamp again.
                if (it is AllReadAppealDisplay.Show) {
                    userInformationRepository.updateLastCheckTime(System.currentTimeMillis())
                }
            }
        }
    }

    /**
     * Sets the no-more flag to true on each call.
     */
    suspend fun updateUserInformation() {
        userInformationRepository.updateNoMoreFlag(true)
    }
}

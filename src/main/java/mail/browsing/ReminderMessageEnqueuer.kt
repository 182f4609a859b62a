/*
 * For a successful message-list result, reloads from the API the first page of each folder listed
 * in diffFolderIdList, using the parent authentication id when one was found.
 */
package mail.browsing

import account.AccountModel
import app.folder.Resource
import app.folder.ResourceStatus
import mail.detail.MessageListResultModel
import mail.model.AuthenticationId
import kotlinx.coroutines.flow.collect

internal class ReminderMessageEnqueuer(
    private val useCase: MailBrowsingUseCase2,
    private val account: AccountModel,
    private val mailBoxId: String?,
    private val authenticationId: AuthenticationId?
) {
    /**
     * Loading, error and null-data results are ignored. Each folder the result names as differing
     * from the list shown gets its first 100 messages requested.
     */
    suspend operator fun invoke(resource: Resource<MessageListResultModel>) {
        if (resource.status != ResourceStatus.SUCCESS || resource.data == null) return

        val diffFolderIds = resource.data?.diffFolderIdList
        if (diffFolderIds.isNullOrEmpty()) return

        // No folder is skipped here, the shown one included; each flow is collected to completion
        // before the next, so requests run one at a time in list order and the call returns after
        // the last.
        diffFolderIds.forEach { folderId ->
            useCase.mailBrowsingRepository.getMailListByOffset(
                accountModel = account,
                mailBoxId = mailBoxId,
                fid = folderId,
                count = 100,
                offsetMid = null,
                offsetPosition = 0,
                isRequestApi = true,
                parentAuthenticationId = authenticationId?.value
            ).collect()
        }
    }
}

package mail.browsing

import account.AccountModel
import app.folder.Resource
import app.folder.ResourceStatus
import mail.detail.MessageListResultModel
import mail.model.AuthenticationId
import kotlinx.coroutines.flow.collect

internal class MailListFlowCollector(
    private val uidToRemove: String,
    private val useCase: MailBrowsingUseCase2,
    private val account: AccountModel,
    private val folderId: String?,
    private val authenticationId: AuthenticationId?
) {
    /**
     * Loading, error and null-data results are ignored. Only a successful, non-empty UID list
     * triggers any fetch.
     */
    suspend operator fun invoke(resource: Resource<MessageListResultModel>) {
        // Ensure we are not loading or have an error
        if (resource.status != ResourceStatus.SUCCESS || resource.data == null) return

        //Collect the LIST
        val navigationUidList = resource.data?.diffFolderIdList

        // Ensure the list is not empty
        if (navigationUidList.isNullOrEmpty()) return

        // Remove the current UID (uidToRemove) from the list
        val remainingUidList = navigationUidList.toMutableList()
        // remove drops only the first match, so a UID listed twice is still fetched once.
        remainingUidList.remove(uidToRemove)

        // Fetch each remaining UID through the mail browsing repository
        for (uid in remainingUidList) {
            // Fetches run one after another, so a failure here skips the UIDs after it. A null
            // authenticationId is passed on as null.
            useCase.mailBrowsingRepository.getMailListByOffset(
                accountModel = account,
                mailBoxId = folderId,
                fid = uid,
                count = 100,
                offsetMid = null,
                offsetPosition = 0,
                isRequestApi = true,
                parentAuthenticationId = authenticationId?.value
            ).collect()
        }
    }
}

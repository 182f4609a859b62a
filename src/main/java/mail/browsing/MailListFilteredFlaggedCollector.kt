/*
 * Handles one message-list Resource. Only on SUCCESS with a non-empty diffFolderIdList does it
 * drop entries equal to uidToExclude. For each remaining id in order, it runs getMailListByOffset
 * to completion and discards what the flow emits.
 */
package mail.browsing

import account.AccountModel
import app.folder.Resource
import app.folder.ResourceStatus
import mail.detail.MessageListResultModel
import mail.model.AuthenticationId
import kotlinx.coroutines.flow.collect

internal class MailListFilteredFlaggedCollector(
    private val uidToExclude: String,
    private val useCase: MailBrowsingUseCase2,
    private val account: AccountModel,
    private val folderId: String?,
    private val authenticationId: AuthenticationId?
) {
    suspend operator fun  invoke(resource: Resource<MessageListResultModel>) {
        if (resource.status != ResourceStatus.SUCCESS || resource.data == null) return

        val navigationUidList = resource.data?.diffFolderIdList
        if (navigationUidList.isNullOrEmpty()) return

        //Collect the IDS
        val filteredUidList = navigationUidList.filter { it != uidToExclude }

        // filter removes every copy of uidToExclude, so [a, b, a] excluding a requests only b;
        // each request asks for 100 items from position 0 with no offsetMid.
        filteredUidList.forEach { uid ->
            useCase.mailBrowsingRepository.getMailListByOffset(
                accountModel = account,
                mailBoxId = folderId,
                fid = uid, count = 100,
                offsetMid = null,
                offsetPosition = 0,
                isRequestApi = true,
                parentAuthenticationId = authenticationId?.value
            ).collect()
        }
    }

}

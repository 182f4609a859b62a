/*
 * Acts only on a SUCCESS Resource with a non-empty diffFolderIdList. It copies the list and
 * removes the current uid. For each remaining id it runs getMailListByOffset, collecting each flow
 * to completion and ignoring its values.
 */
package mail.browsing

import account.AccountModel
import app.folder.Resource
import app.folder.ResourceStatus
import mail.detail.MessageListResultModel
import mail.model.AuthenticationId
import kotlinx.coroutines.flow.collect

internal class MailListFilteredUnReadCollector(
    private val uidToRemove: String,
    private val useCase: MailBrowsingUseCase2,
    private val account: AccountModel,
    private val folderId: String?,
    private val authenticationId: AuthenticationId?
) {
    suspend operator fun  invoke(resource: Resource<MessageListResultModel>) {
        // Ensure we are not loading or have an error
        if (resource.status != ResourceStatus.SUCCESS || resource.data == null) return

        val navigationUidList = resource.data?.diffFolderIdList
        if (navigationUidList.isNullOrEmpty()) return

        // Remove the current UID (uidToRemove) from the list
        val remainingUidList = navigationUidList.toMutableList()
        // remove drops only the first match, so [a, b, a] with uidToRemove a still requests b and
        // then a.
        remainingUidList.remove(uidToRemove)

        // Fetch each remaining UID through the mail browsing repository
        for (uid in remainingUidList) {
            // Each request starts at position 0 with no offsetMid, asks for 100 items and passes
            // the parent authentication value, or null when none was given.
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

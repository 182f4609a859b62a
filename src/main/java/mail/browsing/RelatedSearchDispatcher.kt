/*
 * Requests message pages for each folder id in a successful resource's diffFolderIdList, one
 * folder at a time.
 */
package mail.browsing

import account.AccountModel
import app.folder.Resource
import app.folder.ResourceStatus
import mail.detail.MessageListResultModel
import mail.model.AuthenticationId
import kotlinx.coroutines.flow.collect

/**
 * Requests the messages of each folder listed in
 * [MessageListResultModel.diffFolderIdList] of a successful resource.
 */
internal class RelatedSearchDispatcher(
    private val useCase: MailBrowsingUseCase2,
    private val account: AccountModel,
    private val uid: String,
    private val authenticationId: AuthenticationId?,
) {
    suspend operator fun invoke(resource: Resource<MessageListResultModel>) {
        // Returns without any request unless the resource is a success with a non-empty folder id
        // list.
        if (resource.status != ResourceStatus.SUCCESS) return
        val folderIds = resource.data?.diffFolderIdList ?: return
        if (folderIds.isEmpty()) return

        // Each flow is collected to completion before the next folder starts, so requests run in
        // order and an exception in one stops the rest. Each request asks for 100 messages from
        // position 0 with no offset uid.
        folderIds.forEach { folderId ->
            useCase.mailBrowsingRepository.getMailListByOffset(
                accountModel = account,
                mailBoxId = uid,
                fid = folderId,
                count = 100,
                offsetMid = null,
                offsetPosition = 0,
                isRequestApi = true,
                parentAuthenticationId = authenticationId?.value,
            ).collect()
        }
    }
}

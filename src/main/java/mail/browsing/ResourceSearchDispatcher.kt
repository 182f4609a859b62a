/*
 * Fetches the first page of messages for each id in a successful resource's diffFolderIdList,
 * sequentially.
 */
package mail.browsing

import account.AccountModel
import app.folder.Resource
import app.folder.ResourceStatus
import mail.detail.MessageListResultModel
import mail.model.AuthenticationId
import kotlinx.coroutines.flow.collect

/**
 * Requests the messages of each id listed in
 * [MessageListResultModel.diffFolderIdList] of a successful resource.
 */
internal class ResourceSearchDispatcher(
    private val useCase: MailBrowsingUseCase2,
    private val account: AccountModel,
    private val uid: String,
    private val authenticationId: AuthenticationId?,
) {
    suspend operator fun invoke(resource: Resource<MessageListResultModel>) {
        // Any status other than SUCCESS, or a missing or empty id list, ends the call with no
        // request.
        if (resource.status != ResourceStatus.SUCCESS) return
        val resourceIds = resource.data?.diffFolderIdList ?: return
        if (resourceIds.isEmpty()) return

        // Collecting each flow inside forEach suspends until that id's request finishes. An
        // exception thrown there skips the remaining ids. The parent id is null when
        // authenticationId is null.
        resourceIds.forEach { resourceId ->
            useCase.mailBrowsingRepository.getMailListByOffset(
                accountModel = account,
                mailBoxId = uid,
                fid = resourceId,
                count = 100,
                offsetMid = null,
                offsetPosition = 0,
                isRequestApi = true,
                parentAuthenticationId = authenticationId?.value,
            ).collect()
        }
    }
}

/*
 * Issues one getMailListByOffset call per folder id found in a successful message-list resource,
 * for the given account and mailbox uid.
 */
package mail.browsing

import account.AccountModel
import app.folder.Resource
import app.folder.ResourceStatus
import mail.detail.MessageListResultModel
import mail.model.AuthenticationId

/**
 * Requests the messages of each id listed in
 * [MessageListResultModel.diffFolderIdList] of a successful resource,
 * passing the value of [authenticationId] along.
 */
internal class NestedResourceSearchDispatcher(
    private val useCase: MailBrowsingUseCase2,
    private val account: AccountModel,
    private val uid: String,
    private val authenticationId: AuthenticationId?,
) {
    suspend operator fun invoke(resource: Resource<MessageListResultModel>) {
        // A status other than SUCCESS, null data, a null id list or an empty list all end the call
        // before any request.
        if (resource.status != ResourceStatus.SUCCESS) return
        val resourceIds = resource.data?.diffFolderIdList ?: return
        if (resourceIds.isEmpty()) return

        // Each call uses a count of 100, offset position 0, no offset uid and isRequestApi true.
        // The parent id comes from authenticationId, which may be null.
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
            )
        }
    }
}

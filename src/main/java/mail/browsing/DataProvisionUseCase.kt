/*
 * Passes data provisioning queries straight to the mailbox repository, both as flows: a global one
 * and one per mailbox.
 */
package mail.browsing

import account.AccountModel
import kotlinx.coroutines.flow.Flow
import app.permission.PermissionState
import app.provisioning.DataProvisioningInfo
import app.repository.MailboxRepository

class DataProvisionUseCase(
    private val dataProvisionRepository: MailboxRepository
) {
    fun getDataProvision() : Flow<DataProvisioningInfo?> =
        dataProvisionRepository.dataProvisionInformation()

    /**
     * useCache and a possibly null mailboxId are handed to the repository unchanged.
     */
    fun getDataProvisionByMailbox(
        accountModel: AccountModel,
        mailboxId: String?,
        useCache: Boolean
    ) : Flow<PermissionState> = dataProvisionRepository.dataProvisioningStatus(accountModel, mailboxId, useCache)
}

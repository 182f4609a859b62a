package app.repository

import account.AccountModel
import app.permission.PermissionState
import app.provisioning.DataProvisioningInfo
import task.Flow2

interface MailboxRepository {
    /**
     * useCache has no default, so every caller must choose explicitly.
     */
    fun getMailboxInfo(
        accountModel: AccountModel,
        mailboxId: String,
        useCache: Boolean
    ): Flow2<PermissionState>

    fun getMailboxList(): Flow2<DataProvisioningInfo>
}

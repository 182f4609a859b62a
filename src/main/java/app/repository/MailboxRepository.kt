/*
 * dataProvisioningStatus takes a nullable mailboxId and a useCache flag with no defaults;
 * dataProvisionInformation takes nothing and may emit null.
 */
package app.repository

import account.AccountModel
import app.permission.PermissionState
import app.provisioning.DataProvisioningInfo
import kotlinx.coroutines.flow.Flow

interface MailboxRepository {
    fun dataProvisioningStatus(
        accountModel: AccountModel,
        mailboxId: String?,
        useCache: Boolean
    ): Flow<PermissionState>

    fun dataProvisionInformation(): Flow<DataProvisioningInfo?>
}

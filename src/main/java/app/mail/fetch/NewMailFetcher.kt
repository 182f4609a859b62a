/*
 * Declares the contract for fetching an account's new mail from local UIDVALIDITY and UIDNEXT
 * state, excluded folders, a date floor and a count limit.
 */
package app.mail.fetch

import account.AccountModel
import app.api.ApiResult
import app.notification.CyvaNoNewMailApiResponseModel

interface NewMailFetcher {

    suspend fun fetch(
        account: AccountModel,
        localFoldersUidValidityAndNextMap: Map<Long, Long>,
        exclusionFoldersUidValidity: Set<Long>,
        newestMailDate: Long,
        messageCountLimit: Int
    ): ApiResult<CyvaNoNewMailApiResponseModel>
}

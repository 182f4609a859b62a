/*
 * Declares per-account, per-folder suspend lookups: a UID search from a minimum UID, and dates for
 * given UIDs.
 */
package app.mail.imap

import account.AccountModel
import app.api.ApiResult
import cylezo.UidAndDateList

interface UidAndDateService {
    suspend fun searchHigherUids(account: AccountModel, rawFolderName: String, minimumUid: Long): ApiResult<List<Long>>

    suspend fun getDates(account: AccountModel, rawFolderName: String, uids: List<Long>): ApiResult<UidAndDateList>
}

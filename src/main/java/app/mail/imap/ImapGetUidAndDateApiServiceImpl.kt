/*
 * Adapts an IMAP UID-and-date API to UidAndDateService for one account at a time. Each call first
 * gets a connection pool for the account from the injected resolver and passes it to the matching
 * fetch. It then reshapes the API result: a successful body becomes a plain UID list or a
 * UidAndDateList, and an empty successful result is reported as Loading rather than Success. The
 * class keeps no state between calls beyond its two constructor values.
 */
package app.mail.imap

import account.AccountModel
import app.api.ApiResult
import app.emoji2.ImapSession
import app.emoji2.collectUids
import app.emoji2.toUidDates
import app.imap3.ImapUidAndDateApi
import http.body.ConnectionPool
import cylezo.UidAndDateList
import cylezo.UidAndDateResponse

class ImapGetUidAndDateApiServiceImpl(
    private val getUidAndDateApi: ImapUidAndDateApi,
    private val connectionPoolResolver: (AccountModel) -> ConnectionPool<ImapSession>
) : UidAndDateService {

    override suspend fun searchHigherUids(
        account: AccountModel,
        rawFolderName: String,
        minimumUid: Long
    ): ApiResult<List<Long>> {
        // The pool is resolved on every call rather than cached, so it always follows whichever
        // account is passed in.
        val pool = connectionPoolResolver(account)
        // Failure is rebuilt field by field because its type parameter differs from the API
        // result's, and Loading and Empty pass through as Loading.
        return when (val result = getUidAndDateApi.fetchAfterUid(pool, rawFolderName, minimumUid)) {
            is ApiResult.Success -> {
                val uids = result.body.data.collectUids()
                // An empty UID list comes back as Loading, not as an empty Success, so a caller
                // sees the same state it would get for a pending API result.
                if (uids.isEmpty()) {
                    ApiResult.Loading()
                } else {
                    ApiResult.Success(uids)
                }
            }
            is ApiResult.Failure -> ApiResult.Failure(
                result.code,
                result.errorMessage,
                result.throwable,
                result.errorType,
                result.relatedUrl
            )
            is ApiResult.Loading, is ApiResult.Empty -> ApiResult.Loading()
        }
    }

    override suspend fun getDates(
        account: AccountModel,
        rawFolderName: String,
        uids: List<Long>
    ): ApiResult<UidAndDateList> {
        val pool = connectionPoolResolver(account)
        return when (val result = getUidAndDateApi.fetchByUids(pool, rawFolderName, uids)) {
            is ApiResult.Success -> {
                // Each parsed entry is copied into a UidAndDateResponse that keeps only its uid
                // and date.
                val mapped = result.body.data.toUidDates().map {
                    UidAndDateResponse(uid = it.uid, date = it.date)
                }
                // This follows the same empty-to-Loading rule as searchHigherUids, so an empty
                // UidAndDateList is never returned as Success.
                if (mapped.isEmpty()) {
                    ApiResult.Loading()
                } else {
                    ApiResult.Success(UidAndDateList(mapped))
                }
            }
            is ApiResult.Failure -> ApiResult.Failure(
                result.code,
                result.errorMessage,
                result.throwable,
                result.errorType,
                result.relatedUrl
            )
            is ApiResult.Loading, is ApiResult.Empty -> ApiResult.Loading()
        }
    }
}

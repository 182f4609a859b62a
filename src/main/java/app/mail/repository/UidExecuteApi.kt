/*
 * Fetches messages by an explicit list of uids through the search API and reports the result as a
 * single ApiResult. On success it fills the shared total, count and uid holders as a side effect
 * and converts the body with toBrowsingResponse, passing no keyword.
 */
package app.mail.repository

import app.appeal.TelreBexStatusItem
import search.SearchMessageApi
import app.folder.MailFilter
import app.api.ApiResult
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import account.AccountModel

class UidExecuteApi(
    private val searchApi: SearchMessageApi,
    private val account: AccountModel,
    private val folder: String,
    private val uids: List<String>,
    private val limit: Int,
    private val totalRef: Ref.ObjectRef<Int>,
    private val countRef: Ref.ObjectRef<Int>,
    private val uidsRef: Ref.ObjectRef<List<String>>,
    private val telreBexStatusItem: TelreBexStatusItem?
) {
    /**
     * The flow is cold, so the search runs on each collection and the Refs are overwritten every
     * time.
     */
    fun execute(): Flow<ApiResult<GetMessageListResponseDtos>> = flow {
        // The query has no keyword, filter ALL, no sort and offset 0, so it always starts at the
        // first page of the given uids.
        val result = searchApi.searchMessages(account, folder, null, uids, limit, MailFilter.ALL, null, null, 0)
        emit(when (result) {
            is ApiResult.Success -> {
                val t = result.body
                // A missing totalMatches becomes 0 instead of throwing, but a missing
                // commonResponses still throws.
                totalRef.element = t.totalMatches ?: 0
                val commonResponseDtos = requireNotNull(t.commonResponses) { "" }
                countRef.element = commonResponseDtos.size
                // The ids are stored as returned, without uid normalization.
                uidsRef.element = commonResponseDtos.map { it.id }
                ApiResult.Success(toBrowsingResponse(
                    result,
                    account,
                    null,
                    telreBexStatusItem
                ))
            }
            is ApiResult.Failure -> ApiResult.Failure(result.code, result.errorMessage, result.throwable, result.errorType, result.relatedUrl)
            else -> ApiResult.Loading()
        })
    }
}

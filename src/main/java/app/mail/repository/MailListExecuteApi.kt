/*
 * Runs one message-list request and emits its result to a flow collector, turning the service's
 * ApiResult into the browsing response type. As a side effect of a successful call, it writes the
 * number of returned messages and their normalized uids into two shared refs, which the caller can
 * read after invoke returns.
 */
package app.mail.repository

import app.api.ApiResult
import app.appeal.TelreBexStatusItem
import app.folder.MailFilter
import app.message.GetMessageService
import account.AccountModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import app.mail3.MailUidHelper

internal class MailListExecuteApi(
    private val service: GetMessageService,
    private val account: AccountModel,
    private val query: String,
    private val folderName: String,
    private val offset: Int,
    private val searchToken: String,
    private val limit: Int,
    private val status: TelreBexStatusItem,
    private val countRef: Ref.ObjectRef<Int?>,
    private val uidsRef: Ref.ObjectRef<List<String>?>
) {

    /**
     * The filter is always ALL and no sort key is sent. Exactly one value is emitted to the
     * collector per call unless an exception is thrown.
     */
    suspend operator fun invoke(collector: FlowCollector<ApiResult<GetMessageListResponseDtos>>) {
        val apiResult =
            service.get(
                account = account,
                query = query,
                folderName = folderName,
                offset = offset,
                filter = MailFilter.ALL,
                sortKey = null,
                searchKey = searchToken,
                limit = limit
            )
        // Failures are rebuilt field by field because the body type changes.
        collector.emit(
            when (apiResult) {
                is ApiResult.Failure -> {
                    ApiResult.Failure(
                        code = apiResult.code,
                        errorMessage = apiResult.errorMessage,
                        throwable = apiResult.throwable,
                        errorType = apiResult.errorType,
                        relatedUrl = apiResult.relatedUrl
                    )
                }

                is ApiResult.Loading -> ApiResult.Loading()
                is ApiResult.Success -> {
                    // Each id is normalized for the account type, and the raw id is kept when
                    // normalization returns null. A null commonResponses throws out of invoke
                    // instead of emitting a Failure.
                    apiResult.body.commonResponses?.let { commonResponses ->
                        val responseUids =
                            commonResponses.map { item ->
                                MailUidHelper.normalizeUid(
                                    uid = item.id,
                                    isMailbox = account.isMailAddressBased
                                )
                                    ?: item.id
                            }
                        // The count equals the list size, so duplicate uids are counted too. For
                        // three responses, countRef becomes 3.
                        countRef.element = responseUids.size
                        uidsRef.element = responseUids
                    } ?: throw IllegalArgumentException("")
                    // folderName is passed as the folder id for the mapping.
                    ApiResult.Success(
                        toBrowsingResponse(
                            original = apiResult,
                            account = account,
                            folderId = folderName,
                            status = status
                        )
                    )
                }
            }
        )
    }
}

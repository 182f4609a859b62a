/*
 * Runs one filtered message-list request and turns its outcome into an ApiResult of browsing DTOs.
 * On success it also writes the count and the normalized ids of the returned messages into the two
 * shared Ref holders, so a caller holding the same holders can read them after invoke returns. A
 * Failure is copied field by field into a new Failure, and any other result becomes Loading.
 */
package app.mail.repository

import account.AccountModel
import app.api.ApiResult
import app.appeal.TelreBexStatusItem
import app.folder.MailFilter
import app.mail3.MailUidHelper
import app.message.GetMessageService
import kotlin.jvm.internal.Ref

class FilterApiExecutor(
    private val getMessageService: GetMessageService,
    private val account: AccountModel,
    private val sortOrder: String,
    private val folderId: String,
    private val limit: Int,
    private val filter: MailFilter,
    private val query: String,
    private val offset: Int,
    private val status: TelreBexStatusItem,
    private val totalMatchesRef: Ref.ObjectRef<Int>,
    private val uidListRef: Ref.ObjectRef<List<String>>,
) {
    suspend operator fun invoke(): ApiResult<GetMessageListResponseDtos> {
        val result =
            getMessageService.get(
                account,
                sortOrder,
                folderId,
                limit,
                filter,
                null,
                query,
                offset,
            )

        return when (result) {
            is ApiResult.Success -> {
                val apiResponse = result.body
                // A success without commonResponses throws here instead of returning a Failure.
                val commonResponses = apiResponse.commonResponses ?: throw IllegalArgumentException("")

                // Each id is normalized for the account's addressing mode, and the raw id is kept
                // when normalizeUid returns null, so the list has exactly one entry per response,
                // in response order.
                val normalizedUids =
                    commonResponses.map {
                        MailUidHelper.normalizeUid(
                            it.id,
                            account.isMailAddressBased,
                        ) ?: it.id
                    }
                // This counts only the entries in this response, so three returned messages give
                // 3.
                totalMatchesRef.element = normalizedUids.size
                uidListRef.element = normalizedUids

                val mapped: GetMessageListResponseDtos = MessageMapper.toBrowsingResponse(result, account, folderId, status)
                ApiResult.Success(mapped)
            }

            is ApiResult.Failure ->
                ApiResult.Failure(
                    code = result.code,
                    errorMessage = result.errorMessage,
                    throwable = result.throwable,
                    errorType = result.errorType,
                    relatedUrl = result.relatedUrl,
                )

            else ->
                ApiResult.Loading()
        }
    }
}

/*
 * Converts API results and responses into the app's message and folder models. The result helpers
 * turn a Response result into a GetMessageApiResponseModel result while keeping the error details,
 * and the mappers build Folder and UidAndDateDto values tagged with the owning account and folder.
 */
package app.message

import app.api.ApiResult
import app.appeal.FolderApiCommonResponse
import app.imap.response.Response
import app.mail.dto.UidAndDateDto
import app.mail.model.UidAndDate
import mail.detail.GetMessageApiResponseModel
import mail.model.Folder
import mail.model.Link2

/**
 * A Loading or Empty result becomes a failure with an empty code.
 */
internal fun ApiResult<Response>.unknownError(): ApiResult<GetMessageApiResponseModel> {
    return ApiResult.Failure("", "unknown error occurred.")
}

/**
 * Every error field is carried over unchanged, so only the body type differs from the input
 * failure.
 */
internal fun ApiResult.Failure<Response>.copyError(): ApiResult<GetMessageApiResponseModel> {
    return ApiResult.Failure(code, errorMessage, throwable, errorType, relatedUrl)
}

/**
 * Assortments, bidi, link, highest mod-seq and soft-deleted count get fixed defaults; a missing uidNext
 * becomes 0.
 */
internal fun FolderApiCommonResponse.toFolder(accountId: Int): Folder {
    return Folder(
        accountId = accountId,
        assortments = emptyList(),
        bidi = null,
        highestModSeq = 0,
        id = this.id,
        link = Link2("", ""),
        name = this.name,
        oldV2Fid = this.oldV2Fid,
        softDeleted = 0,
        total = this.total.toInt(),
        types = this.types,
        uidNext = this.uidNext?.toInt() ?: 0,
        uidValidity = this.uidValidity.toInt(),
        unread = this.unread.toInt()
    )
}

/**
 * Produces one DTO per entry, in the same order, each tagged with the given account and folder
 * ids; an empty list maps to an empty list.
 */
internal fun List<UidAndDate>.toEntries(accountId: Long, folderId: String): List<UidAndDateDto> {
    return this.map {
        UidAndDateDto(accountId, folderId, it.uid, it.date)
    }
}

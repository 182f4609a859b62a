package app.mail.messagedetail

import app.api.ApiResult
import app.appeal.FolderApiCommonResponse
import app.imap.response.Response
import app.mail.dto.UidAndDateDto
import app.mail.model.UidAndDate
import mail.model.Folder
import mail.model.Link2

/**
 * A loading or empty state has no error details, so it becomes a generic failure with an empty
 * code.
 */
internal fun <T> ApiResult<Response>.toUnknownErrorResult(): ApiResult<T> =
    ApiResult.Failure("", "unknown error occurred.")

/**
 * Copies every failure field so the failure can be retyped to any result type.
 */
internal fun <T> ApiResult.Failure<Response>.toErrorResult(): ApiResult<T> =
    ApiResult.Failure(
        code = code,
        errorMessage = errorMessage,
        throwable = throwable,
        errorType = errorType,
        relatedUrl = relatedUrl
    )

/**
 * Fields the common response lacks get fixed defaults: no bidi list, zero mod-sequence and
 * soft-deleted count, an empty link. A missing uidNext becomes 0.
 */
fun FolderApiCommonResponse.toMailFolder(accountId: Int): Folder {
    return Folder(
        accountId = accountId,
        assortments = assortments,
        bidi = null,
        highestModSeq = 0,
        id = id,
        link = Link2(type = "", href = ""),
        name = name,
        oldV2Fid = oldV2Fid,
        softDeleted = 0,
        total = total.toInt(),
        types = types,
        uidNext = uidNext?.toInt() ?: 0,
        uidValidity = uidValidity.toInt(),
        unread = unread.toInt()
    )
}

/**
 * Stamps every entry with the same account and folder id. An empty list gives an empty list.
 */
internal fun List<UidAndDate>.toFolderEntities(accountId: Long, folderId: String): List<UidAndDateDto> =
    this.map { uidDateItem ->
        UidAndDateDto(
            accountId = accountId,
            folderId = folderId,
            uid = uidDateItem.uid,
            date = uidDateItem.date
        )
    }

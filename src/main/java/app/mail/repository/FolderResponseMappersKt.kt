/*
 * Turns folder API responses into the repository's DTO wrapper. Failures are rebuilt with the same
 * error fields under the new result type. Successful folder lists are mapped to entities tagged
 * with the account id.
 */
package app.mail.repository

import app.api.ApiResult
import app.appeal.FolderApiCommonResponse
import app.appeal.FolderApiResponseModel
import app.mapper.toFolderEntity
import app.mapper.toMailEntity

internal fun ApiResult.Failure<FolderApiResponseModel>.convertError(
): ApiResult.Failure<FolderApiResponseDtoItems> {
    return ApiResult.Failure(
        code = this.code,
        errorMessage = this.errorMessage,
        throwable = this.throwable,
        errorType = this.errorType,
        relatedUrl = this.relatedUrl
    )
}

internal fun List<FolderApiCommonResponse>.toFolderApiResponse(
    accountId: Long,
): ApiResult<FolderApiResponseDtoItems> {
    val folders = this.map { folder ->
        folder.toMailEntity(accountId)
    }
    // Pairs each folder id with its assortments, so every nested entity gets its parent id and the
    // outer list stays index-aligned with folderDtoList.
    val assortments = this.map { it.id to it.assortments }
    return ApiResult.Success(
        FolderApiResponseDtoItems(
            folderDtoList = folders,
            assortmentFolderDtoList = assortments.map { assortment ->
                assortment.second.map { target ->
                    target.toFolderEntity(accountId, assortment.first)
                }
            },
        )
    )
}

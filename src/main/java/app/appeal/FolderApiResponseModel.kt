/*
 * Wraps an optional folder list and an optional target folder.
 */
package app.appeal

data class FolderApiResponseModel(
    val folderResponses: List<FolderApiCommonResponse>? = null,
    val targetFolderResponse: FolderApiCommonResponse? = null,
)

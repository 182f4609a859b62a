/*
 * Groups folder results and message results with the newest mail date into one response.
 */
package app.notification

import app.appeal.FolderApiCommonResponse

data class CyvaNoNewMailApiResponseModel(
    val folderResponses: List<FolderApiCommonResponse>,
    val messageResponses: List<CyvaNoNewMailCommonResponse>,
    val newestMailDate: Long
)

/*
 * Groups folder responses, a match total and message entries; each field defaults to null.
 */
package mail.detail

import app.appeal.FolderApiCommonResponse

data class GetMessageApiResponseModel(
    val folderResponses: List<FolderApiCommonResponse>? = null,
    val totalMatches: Int? = null,
    val getMessageApiCommonResponse: List<GetMessageApiCommonResponse>? = null
)

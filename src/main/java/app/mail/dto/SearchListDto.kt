/*
 * Entry of a search result list, keyed by account, uid and folder.
 */
package app.mail.dto

data class SearchListDto(
    val accountId: Long,
    val uid: String,
    val folderId: String,
    val sort: Int,
    val deleted: Boolean
)

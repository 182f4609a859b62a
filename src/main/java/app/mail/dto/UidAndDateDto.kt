/*
 * Pairs a message uid with a date within one account folder.
 */
package app.mail.dto

data class UidAndDateDto(
    val accountId: Long,
    val folderId: String,
    val uid: Long,
    val date: Long,
)

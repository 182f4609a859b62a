/*
 * Immutable name and value pair tied to an account, folder and uid.
 */
package app.mail.dto

data class InboxServicesDto(
    val accountId: Long,
    val folderId: String,
    val uid: String,
    val name: String,
    val value: String
)

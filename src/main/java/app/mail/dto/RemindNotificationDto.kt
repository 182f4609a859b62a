/*
 * Immutable record of one message reminder, with its account, message identifiers, reminder time,
 * sender and subject.
 */
package app.mail.dto

data class RemindNotificationDto(
    val accountId: Long,
    val authenticationId: String,
    val uid: String,
    val mid: String,
    val folderId: String,
    val reminderDate: Long,
    val fromAddress: String,
    val subject: String,
)

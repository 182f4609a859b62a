/*
 * Immutable account record; the generated equals and hashCode compare all twelve fields, and six
 * text fields accept null.
 */
package app.mail.dto

data class ExtAccountDto(
    val _id: Long,
    val name: String?,
    val colorIndicator: String?,
    val replyTo: String?,
    val yid: String?,
    val userName: String?,
    val address: String?,
    val accountName: String,
    val protocol: String,
    val mailFromAllowed: Int,
    val popInIndex: Int,
    val server: String
)

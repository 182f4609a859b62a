/*
 * Pairs a message UID with its date, both stored as Long.
 */
package app.mail.model

data class UidAndDate(
    val uid: Long,
    val date: Long,
)

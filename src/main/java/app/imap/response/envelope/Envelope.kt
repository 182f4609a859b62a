package app.imap.response.envelope

import java.util.Date

/**
 * The ENVELOPE of a message. A NIL address list is an empty list; the other fields are null when
 * NIL, and the date is null when it could not be read.
 */
data class Envelope(
    val date: Date?,
    val subject: String?,
    val from: List<Address>,
    val sender: List<Address>,
    val replyTo: List<Address>,
    val to: List<Address>,
    val cc: List<Address>,
    val bcc: List<Address>,
    val inReplyTo: String?,
    val messageId: String?
)

/*
 * Holds a message's header fields: addresses, dates, subject, threading references and a spoofing
 * mark.
 */
package mail.detail

import mail.model.InboxServices2
import mail.model.MailAddress2

/**
 * Only messageId has a default (null); cc, replyTo and to are lists that are never null.
 */
data class GetMessageApiHeaders(
    val cc: List<MailAddress2>,
    val date: String,
    val from: MailAddress2,
    val inboxServices: InboxServices2?,
    val inReplyTo: String?,
    val internalDate: String,
    val references: String?,
    val replyTo: List<MailAddress2>,
    val subject: String?,
    val to: List<MailAddress2>,
    val xApparentlyTo: String,
    val messageId: String? = null,
    val spoofing: Boolean
)

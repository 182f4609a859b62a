/*
 * Holds the parsed header values of one message as an immutable value: address lists, threading
 * identifiers, dates and sender authentication results.
 */
package mail.detail

import mail.model.InboxServices2
import mail.model.MailAddress2

/**
 * Only dkAuthStat, messageId, sender and dkimName default to null, so every other argument,
 * including the non-nullable address lists, must be passed.
 */
data class Header(
    val cc: List<MailAddress2>,
    val bcc: List<MailAddress2>,
    val jwsDkAuthStat: DomainAuthResult?,
    val dkAuthStat: String? = null,
    val domainKey: Boolean?,
    val domainKeyName: String?,
    val externalPopServer: String?,
    val from: MailAddress2?,
    val inboxServices: InboxServices2?,
    val inReplyTo: String?,
    val messageId: String? = null,
    val receivedDate: Int?,
    val references: String?,
    val replyTo: List<MailAddress2>,
    val sender: String? = null,
    val sentDate: Int,
    val subject: String?,
    val to: List<MailAddress2>,
    val xRocketMCarrier: String?,
    val xApparentlyTo: String?,
    val spfStatus: String?,
    val spfIp: String?,
    val spfEnvelopeFromDomain: String?,
    val dmarcStatus: String?,
    val dKimStatus: String?,
    val dKimDomains: List<String>?,
    val dkimName: String? = null,
    val spoofing: Boolean
)

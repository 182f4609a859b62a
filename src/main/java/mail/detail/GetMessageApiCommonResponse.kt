/*
 * Carries one message's metadata: its flags, folder, headers, snippet and size, plus its SPF, DKIM
 * and DMARC email-authentication results.
 */
package mail.detail

import mail.model.Collaborations2
import mail.model.Folder

/**
 * Only categories, hasAttachment, flags, folder, headers, id, size and spoofing are required, and
 * every other field may be null; size is held as a String.
 */
data class GetMessageApiCommonResponse(
    val assortmentCategories: List<String>,
    val hasAttachment: Boolean,
    val collaborations: Collaborations2?,
    val conversationId: String?,
    val externalPopAccount: String?,
    val flags: GetMessageApiFlag,
    val folder: Folder,
    val headers: GetMessageApiHeaders,
    val id: String,
    val matched: Boolean?,
    val modSeq: String?,
    val rankScore: Float?,
    val size: String,
    val snippet: String?,
    val uid: String?,
    val uidl: String?,
    val spfStatus: String?,
    val spfIp: String?,
    val spfEnvelopeFromDomain: String?,
    val dkimStatus: String?,
    val dkimDomains: List<String>?,
    val dmarcStatus: String?,
    val spoofing: Boolean
)

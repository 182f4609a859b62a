/*
 * Immutable bundle of one message's details: its location (account, folder, uid), header fields,
 * status flags and mail authentication results.
 */
package mail.search

/**
 * The five status flags are non-null Booleans, while domainKey and spoofing are nullable, so an
 * absent value stays distinct from false; receivedDate, sentDate and reminderDate are Long values
 * that may be null.
 */
data class MessageDetailDatabaseViewDto(
    val accountId: Long,
    val folderId: String,
    val uid: String,
    val parentUid: String?,
    val mid: String?,
    val subject: String?,
    val receivedDate: Long?,
    val sentDate: Long?,
    val isReplied: Boolean,
    val isFlagged: Boolean,
    val isRead: Boolean,
    val isForwarded: Boolean,
    val hasAttachment: Boolean,
    val xApparentlyTo: String?,
    val dKimName: String?,
    val domainKey: Boolean?,
    val domainKeyName: String?,
    val dAuthStat: String?,
    val externalPopServer: String?,
    val toEmail: String?,
    val csid: String?,
    val organization: String?,
    val organizationUrl: String?,
    val company: String?,
    val companyIconUrl: String?,
    val iconUrl: String?,
    val displayName: String?,
    val messageId: String?,
    val inReplyTo: String?,
    val reference: String?,
    val imageBlock: Int?,
    val spfStatus: String?,
    val spfIp: String?,
    val spfEnvelopeFromDomain: String?,
    val dmarcStatus: String?,
    val dkimStatus: String?,
    val dkimDomains: String?,
    val reminderDate: Long?,
    val spoofing: Boolean?
)

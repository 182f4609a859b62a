/*
 * Holds one message-list row as an immutable value: the account, folder and uid keys, a sort
 * number, read, reply, flag, forward and attachment flags, and nullable sender, header and SPF,
 * DKIM and DMARC fields. As a data class, its equality and copy() cover every property.
 */
package mail.search

/**
 * Only accountId, folderId, uid, sort and the five flags are non-nullable, so code reading any
 * other field must handle null.
 */
data class MessageListDatabaseViewDto(
    val accountId: Long,
    val folderId: String,
    val uid: String,
    val sort: Int,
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
    val spoofing: Boolean?,
    val reminderDate: Long?
)

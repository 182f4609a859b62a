/*
 * Holds one message's list data as an immutable value: account and folder identity, header fields,
 * status flags, addresses and sender-check results. As a data class it has structural equals,
 * hashCode and copy, so changing one flag means copy(...) rather than mutation.
 */
package mail.detail

import app.account4.AccountCategoryKey
import app.address.AddressDataModel
import collaboration.CollaborationDataModel

/**
 * Only the address, reminder, assortment and collaboration parameters default to null. The seven
 * parameters after them have no defaults, so callers must always pass them, and named arguments
 * are needed to skip the defaulted ones.
 */
data class MessageListDataModel(
    val accountId: Long,
    val authenticationId: String,
    val folderId: String,
    val uid: String,
    val parentUid: String?,
    val mid: String?,
    val csid: String?,
    val subject: String?,
    val receivedDate: Long?,
    val sentDate: Long?,
    val isReplied: Boolean,
    val isFlagged: Boolean,
    val isRead: Boolean,
    val isForwarded: Boolean,
    val hasAttachment: Boolean,
    val xApparentlyTo: String?,
    val organization: String?,
    val organizationUrl: String?,
    val company: String?,
    val companyIconUrl: String?,
    val isDisplayYahooIcon: Boolean,
    val toEmail: String?,
    val externalPopServer: String?,
    val displayName: String?,
    val messageId: String?,
    val inReplyTo: String?,
    val references: String?,
    val fromAddress: AddressDataModel? = null,
    val toAddress: List<AddressDataModel>? = null,
    val ccAddress: List<AddressDataModel>? = null,
    val bccAddress: List<AddressDataModel>? = null,
    val reminderDate: Long? = null,
    val assortmentInfo: AccountCategoryKey? = null,
    val collaborationInfoList: List<CollaborationDataModel>? = null,
    val spfStatus: String?,
    val spfIp: String?,
    val spfEnvelopeFromDomain: String?,
    val dkimStatus: String?,
    val dkimDomains: String?,
    val dmarcStatus: String?,
    val spoofing: Boolean?,
)

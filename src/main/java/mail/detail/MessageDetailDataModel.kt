/*
 * Holds one mail message's detail as a single immutable value: its account and folder identity,
 * sender and recipient addresses, content parts, sender organization data, read and reply state
 * flags, sender-authentication results, a reminder time, collaboration entries and a category key.
 * As a data class it gets generated equality, hashing, copy and component functions over every
 * constructor property, so any change of state means building a new instance with copy.
 */
package mail.detail

import app.account4.AccountCategoryKey
import app.address.AddressDataModel
import collaboration.CollaborationDataModel

/**
 * Only fromAddress, the four address lists, partList, collaborationInfoList and
 * assortmentMessageInfo have defaults, all null; every other parameter must be passed, and named
 * arguments keep the many adjacent String? values from being swapped. A null list and an empty
 * list stay distinct values and compare unequal. Every Boolean flag except spoofing is non-null;
 * spoofing is Boolean?, so null is a third state apart from true and false. Equality compares all
 * properties, lists included, so two instances that differ only in isRead are not equal.
 */
data class MessageDetailDataModel(val accountId: Long,
                                  val authenticationId: String,
                                  val uid: String,
                                  val parentUid: String?,
                                  val mid: String?,
                                  val folderId: String,
                                  val fromAddress: AddressDataModel? = null,
                                  val toAddress: List<AddressDataModel>? = null,
                                  val ccAddress: List<AddressDataModel>? = null,
                                  val bccAddress: List<AddressDataModel>? = null,
                                  val replyToAddress: List<AddressDataModel>? = null,
                                  val partList: List<PartDataModel>? = null,
                                  val isDisplayYahooIcon: Boolean,
                                  val companyName: String?,
                                  val companyUrl :String?,
                                  val organizationName: String?,
                                  val organizationUrl: String?,
                                  val accountName: String,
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
                                  val toEmail: String?,
                                  val externalPopServer: String?,
                                  val displayName: String?,
                                  val dKimName: String?,
                                  val dAuthStat: String?,
                                  val domainKey: Boolean,
                                  val domainKeyName: String?,
                                  val messageId: String?,
                                  val inReplyTo : String?,
                                  val references: String?,
                                  val isImageBlock: Boolean,
                                  val spfStatus: String?,
                                  val spfIp: String?,
                                  val spfEnvelopeFromDomain: String?,
                                  val dmarcStatus: String?,
                                  val dkimStatus: String?,
                                  val dkimDomains: String?,
                                  val spoofing: Boolean?,
                                  val reminderDate: Long?,
                                  val collaborationInfoList: List<CollaborationDataModel>? = null,
                                  val assortmentMessageInfo: AccountCategoryKey? = null)

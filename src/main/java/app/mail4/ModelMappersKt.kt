/*
 * Extension and top-level functions convert mail data between network DTOs, data-layer models,
 * persistence entities and notification objects, one field at a time, without shared state.
 * Message conversion nests: toMessageDetail maps addresses through toAddressEntry, parts through
 * toMessageBodyEntity, collaboration entries through toMailAnalysisEntry and assortment info
 * through toOutboxEntryFromSaved, and toMessageBodyEntity calls back into toMessageDetail for
 * attached messages. Several functions form pairs whose defaults shape a round trip, for example
 * toCollaborationEntity with toCollaborationRecord, toReminderModel with toReminderEntity, and
 * toMailAnalysisModel with toCollaborationModel. The list helpers map each element with the
 * single-item function and keep the input order.
 */
@file:JvmName("ModelMappersKt")

package app.mail4

import app.account2.Account2
import app.account4.AccountCategoryKey
import app.account5.AccountInfo
import app.account6.AccountImage
import app.account6.AccountInformationEntity
import app.account6.AccountPreference
import app.account6.AccountRecord
import app.account6.AccountSettings
import app.account6.AccountStatus
import app.account6.AccountFull
import app.account6.AccountToken
import app.account6.FolderModel
import app.account6.FolderState
import app.account6.MailAccount
import app.account6.MailAccount2
import app.address.AddressDataModel
import app.appeal.FolderDataModel
import app.appeal.FolderType
import app.appeal.InboxTabType
import app.appeal.SystemFolder
import app.folder.ResultStatus
import app.mail.dto.AddressDto
import app.mail.dto.AssortmentMessageDto
import app.mail.dto.CollaborationConfigDto
import app.mail.dto.CollaborationInfoDto
import app.mail.dto.ContactDto
import app.mail.dto.MessageInfoDto
import app.mail.dto.RemindNotificationDto
import app.mail.settings.CollaborationStatus
import collaboration.CollaborationType
import app.folder.ResultCode
import app.folder.ToggleState
import app.mail2.AddressRequestData
import app.mail2.ImapMailSaveAttachmentRequest
import app.notification.NotificationDataModel
import app.preference.AccountPreferenceDataModel
import app.queue.ActionQueueDataModel
import collaboration.CollaborationDataModel
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMailAddressModel
import jp.co.weltalin.android.ymail.nativeapp.model.YMailAttachFileModelBase
import jp.co.weltalin.android.ymail.nativeapp.notification.NotificationHelper
import jp.co.weltalin.android.ymail.nativeapp.persistence.entities.impl.ReminderEntity
import mail.detail.FolderStateDataModel
import mail.detail.MessageDetailDataModel
import mail.detail.MessageListDataModel
import mail.detail.PartDataModel
import mail.detail.SearchHistoryDataModel
import account.AccountInformationDataModel
import account.AccountModel
import java.io.InputStream

/**
 * Builds the collaboration entry from the DTO; toCollaborationModel reverses it, and
 * toMailAnalysisEntry fills the same fields from a CollaborationDataModel.
 */
internal fun CollaborationInfoDto.toMailAnalysisModel(): MailAccount2 {
    return MailAccount2().also {
        it.setTimestamp(accountId)
        it.ymumid = uid
        // An analysisStatus with no matching ResultCode becomes NONE rather than null, so
        // toCollaborationModel can read level.number without a null check.
        it.level = ResultCode.fromNumber(analysisStatus) ?: ResultCode.NONE
        it.senderName = collaborationId
        // The kind is read from the type this DTO carried,
        // as toMailAnalysisEntry below reads the type from its source.
        it.kind = CollaborationType.fromNumber(type)
        // There is no fallback here, so if fromNumber yields null the folder stays null, and
        // toCollaborationModel later writes it back as 0.
        it.folder = ResultStatus.fromNumber(registrationStatus)
        it.signature = startDate
        it.avatarUrl = startTime
        it.tag = url
        it.mailbox = icon
    }
}

/**
 * Both dates go through toInt and become 0 when null, so a missing date and a zero date look the
 * same afterwards.
 */
internal fun MessageInfoDto.toMessageEntity(): AccountFull {
    return AccountFull().also {
        it.ymumid = uid
        it.fid = folderId
        it.mid = mid
        it.creator = parentUid
        it.totalCount = receivedDate?.toInt() ?: 0
        it.unreadCount = sentDate?.toInt() ?: 0
        it.subject = subject
        it.summary = inReplyTo
        it.url = reference
        it.preview = messageId
    }
}

internal fun ContactDto.toRecipientEntity(): AccountSettings {
    // A null or blank displayName falls back to the contact address; for example displayName "  "
    // with address a@b gives nickname a@b.
    val defaultDisplayName = when {
        !displayName.isNullOrBlank() -> displayName
        else -> contactAddress
    }

    // displayNameSound is used only when it has non-blank text; otherwise locale gets the same
    // value as nickname, so it can end up holding the address too.
    val displayAddressName = when {
        !displayNameSound.isNullOrBlank() -> displayNameSound
        else-> defaultDisplayName
    }

    return AccountSettings().also {
        it.count = type
        it.displayName = contactAddress
        it.nickname = defaultDisplayName
        // id is converted with toLong so it fits the Long timestamp field of AccountSettings.
        it.timestamp = id.toLong()
        it.locale = displayAddressName
    }
}

internal fun PartDataModel.toMessageBodyEntity(): AccountImage {
    return AccountImage().also {
        it.ymumid = uid
        it.name = text
        it.key = partId
        it.alt = type
        it.title = subType
        it.description = contentId
        it.label = disposition
        it.owner = fileName
        it.size = size
        it.caption = thumbnailUrl
        // A part that carries an attached message is converted with toMessageDetail, which maps
        // that message's own parts back through this function, so nested attachments are converted
        // to whatever depth the data has.
        it.thumbnail = attachmentMessage?.toMessageDetail()
        it.imageBytes = thumbnailData
        it.source = downloadUrl
        it.isLoaded = isTruncated
        it.mimeType = encoding
        // A null isMain is treated as not the main part.
        it.setReady(isMain ?: false)
        it.setPath(path)
    }
}

internal fun AccountInformationDataModel.toStatusRecord(): AccountInformationEntity {
    // Arguments are positional, so their order must match the AccountInformationEntity
    // constructor.
    return AccountInformationEntity(
        mailAddress,
        originalId,
        type
    )
}

internal fun AccountPreferenceDataModel.toPreferenceEntity(): AccountPreference {
    return AccountPreference().also {
        it.accountName = accountName
        it.key = key
        it.mode = mode
        it.status = status
        it.option = option
        it.state = state
        it.value = value
    }
}

internal fun SearchHistoryDataModel.toAccountInfoEntity(): AccountToken {
    return AccountToken().also {
        it.timestamp = _id
        it.accountName = accountName
        it.token = searchQuery
        it.expiry = updateDate
    }
}

internal fun FolderStateDataModel.toFolderStateEntity(): FolderState {
    return FolderState().also {
        it.label = label
        it.fid = fid
        // stored as an int flag
        it.enabled = if (isEnabled) 1 else 0
        it.value = value
    }
}

/**
 * Every record gets the same accountId and authenticationId; an empty queueList gives an empty
 * list.
 */
internal fun toQueueItems(
    accountId: Long,
    authenticationId: String,
    queueList: List<MailAccount>,
): List<ActionQueueDataModel> {
    return queueList.map { it.toQueueRecord(accountId, authenticationId) }
}

internal fun toAttachmentFiles(
    items: List<YMailAttachFileModelBase>?,
    toStream: (YMailAttachFileModelBase) -> InputStream,
): List<ImapMailSaveAttachmentRequest> {
    // A null items list gives an empty list rather than null.
    return items?.map { attachmentFileModel ->
        ImapMailSaveAttachmentRequest(
            attachmentFileModel.mimeType,
            attachmentFileModel.fileName,
            attachmentFileModel.fileSizeStrict,
            {
                // The stream is not opened here; the lambda calls toStream only when the request
                // invokes it, and each invocation calls toStream again.
                toStream.invoke(attachmentFileModel)
            }
        )
    } ?: listOf()
}

internal fun YMailMailAddressModel.toMailAddress(): AddressRequestData {
    return AddressRequestData(
        address,
        name
    )
}

/**
 * Unlike toAttachmentFiles, a null input stays null instead of becoming an empty list.
 */
internal fun toMailAddresses(addressModelList: List<YMailMailAddressModel>?): List<AddressRequestData>? {
    return addressModelList?.map { it.toMailAddress() }
}

/**
 * displayName receives the mail address and nickname the person's name; toAttachmentInfo fills the
 * same AccountRecord fields from an AddressDto.
 */
internal fun AddressDataModel.toAddressEntry(): AccountRecord {
    return AccountRecord().also {
        it.ymumid = uid
        it.count = addressType
        it.nickname = displayName
        it.displayName = mailAddress
    }
}

internal fun AddressDto.toAttachmentInfo(): AccountRecord {
    return AccountRecord().also {
        it.ymumid = uid
        it.count = addressType
        it.nickname = name
        it.displayName = mailAddress
    }
}

internal fun CollaborationDataModel.toMailAnalysisEntry(): MailAccount2 {
    return MailAccount2().also {
        it.setTimestamp(accountId)
        it.ymumid = uid
        it.level = ResultCode.fromNumber(analysisStatus) ?: ResultCode.NONE
        it.kind = CollaborationType.fromNumber(collaborationType)
        it.senderName = collaborationId
        it.folder = ResultStatus.fromNumber(registrationStatus)
        it.signature = startDate
        it.avatarUrl = startTime
        it.tag = url
        it.mailbox = icon
    }
}

/**
 * Converts a folder model to the stored entity; toFolderEntities applies this to each folder in
 * order.
 */
internal fun FolderDataModel.toFolderEntity(): FolderModel {
    val folderName = when {
        // For a system folder the name comes from SystemFolder.findByType(type) when a match
        // exists, otherwise from name; a non-system folder always keeps name whatever its type.
        isSystem -> SystemFolder.findByType(type)?.folderName ?: name
        else -> name
    }

    return FolderModel().also {
        it.accountName = authenticationId.value
        it.setName(folderName)
        it.setVisible(isSystem)
        // A null type is stored as FolderType.UNDEFINED so the entity always has a folder type.
        it.setFolderType(type ?: FolderType.UNDEFINED)
        it.setSortOrder(totalCount)
        it.setFid(folderId.value)
        it.setFolderId(oldFolderName)
        it.setUnreadCount(unreadCount)
        it.setPath(rawName)
    }
}

internal fun toFolderEntities(folders: List<FolderDataModel>): List<FolderModel> {
    return folders.map { it.toFolderEntity() }
}

internal fun MailAccount.toQueueRecord(
    accountId: Long,
    authenticationId: String,
): ActionQueueDataModel {
    // Arguments are positional and must follow the ActionQueueDataModel constructor order;
    // accountId and authenticationId come from the caller, not from the queue entry.
    return ActionQueueDataModel(
        timestamp,
        accountId,
        authenticationId,
        fid,
        ymumid,
        count,
        limit,
        label,
        offset,
        mid,
        token,
        alias,
        age,
        fid,
        label
    )
}

internal fun AccountStatus.toCollaborationRecord(): CollaborationConfigDto {
    // Enums are written as their numbers; since toCollaborationEntity turns unknown numbers into
    // NONE or NEUTRAL, an unknown type that went through both comes back as NONE's number.
    return CollaborationConfigDto(
        sequence,
        kind.number,
        tone.number,
        duration
    )
}

internal fun ReminderEntity.toReminderModel(accountId: Long): RemindNotificationDto {
    // Each required field is checked in turn, and the first null one throws an
    // IllegalArgumentException naming it, so no partly filled DTO is returned.
    val accountName = this.accountName ?: throw IllegalArgumentException("remind entity accountName is null")
    val fid = this.fid ?: throw IllegalArgumentException("remind entity fid is null")
    val ymumid = this.ymumid ?: throw IllegalArgumentException("remind entity ymumid is null")
    val mid = this.mid ?: throw IllegalArgumentException("remind entity mid is null")
    val fromAddress = this.getFromAddress() ?: throw IllegalArgumentException("remind entity fromAddress is null")
    val subject = this.getSubject() ?: throw IllegalArgumentException("remind entity subject is null")
    val reminderDate = this.getReminderDate() ?: throw IllegalArgumentException("remind entity reminderDate is null")
    // accountId is not stored on the entity and must be supplied by the caller; fid is passed
    // after mid to follow the constructor's positions.
    return RemindNotificationDto(
        accountId,
        accountName,
        ymumid,
        mid,
        fid,
        reminderDate,
        fromAddress,
        subject
    )
}

internal fun MessageDetailDataModel.toMessageDetail(): AccountInfo {
    return AccountInfo().also {
        it.selectedItem = fromAddress?.toAddressEntry()
        // Null address lists stay null here, whereas toMessageListItem replaces them with empty
        // lists.
        it.items = toAddress?.map {
            it.toAddressEntry()
        }
        it.extraItems = ccAddress?.map {
            it.toAddressEntry()
        }
        it.subItems = bccAddress?.map {
            it.toAddressEntry()
        }
        it.altItems = replyToAddress?.map {
            it.toAddressEntry()
        }
        // Each part goes through toMessageBodyEntity, which can lead back into this function for
        // attached messages.
        it.labels = partList?.map {
            it.toMessageBodyEntity()
        }

        it.accountName = accountName
        // When mid is null the uid stands in as the mid.
        it.mid = mid ?: uid
        it.ymumid = uid
        // Detail items always have a null title; list items put parentUid here.
        it.title = null
        it.fid = folderId
        it.isReplied = isReplied
        it.isFlagged = isFlagged
        it.isRead = isRead
        it.isEnabled = isForwarded
        it.setHasAttachment(hasAttachment)
        it.receivedDate = receivedDate?.toInt() ?: 0
        it.sentDate = sentDate?.toInt() ?: 0
        it.subject = subject
        it.xApparentlyTo = xApparentlyTo
        it.externalPopServer = externalPopServer
        it.toEmail = toEmail
        it.csid = csid
        it.companyName = companyName
        it.summary2 = companyUrl
        it.body2 = organizationName
        it.organizationUrl = organizationUrl
        it.isDisplayYahooIcon = isDisplayYahooIcon
        it.messageId = messageId
        it.author = references
        it.inReplyTo = inReplyTo
        it.setAssortment(assortmentMessageInfo?.toOutboxEntryFromSaved())
        // A missing collaboration list becomes an empty list, unlike toMessageListItem, where it
        // stays null.
        it.attachments = collaborationInfoList?.map {
            it.toMailAnalysisEntry()
        } ?: listOf()
        it.isDomainKey = domainKey
        it.domainKeyName = domainKeyName
        it.isImageBlock = isImageBlock
        it.region = spfStatus
        it.spfIp = spfIp
        it.phone = spfEnvelopeFromDomain
        it.dmarcStatus = dmarcStatus
        it.dAuthStat = dAuthStat
        it.dKimName = dKimName
        it.dkimDomains = dkimDomains
        it.dkimStatus = dkimStatus
        // A null spoofing flag counts as false.
        it.isSpoofing = spoofing ?: false
        it.expiryTime = reminderDate
    }
}

/**
 * Fills the same AccountInfo fields as toMessageDetail from list data, but sets no reply-to
 * addresses, parts or DKIM signer name, and takes accountName from authenticationId.
 */
internal fun MessageListDataModel.toMessageListItem(): AccountInfo {
    return AccountInfo().also {
        it.accountName = authenticationId
        it.ymumid = uid
        it.mid = mid
        it.title = parentUid
        it.fid = folderId
        it.isReplied = isReplied
        it.isFlagged = isFlagged
        it.isRead = isRead
        it.isEnabled = isForwarded
        it.setHasAttachment(hasAttachment)
        it.receivedDate = receivedDate?.toInt() ?: 0
        it.sentDate = sentDate?.toInt() ?: 0
        it.subject = subject
        it.xApparentlyTo = xApparentlyTo
        it.externalPopServer = externalPopServer
        it.toEmail = toEmail
        it.csid = csid
        it.companyName = company
        it.summary2 = companyIconUrl
        it.body2 = organization
        it.organizationUrl = organizationUrl
        it.selectedItem = fromAddress?.toAddressEntry()
        it.items = toAddress?.map {
            it.toAddressEntry()
        } ?: listOf()
        it.extraItems = ccAddress?.map {
            it.toAddressEntry()
        } ?: listOf()
        it.subItems = bccAddress?.map {
            it.toAddressEntry()
        } ?: listOf()
        it.isDisplayYahooIcon = isDisplayYahooIcon
        it.messageId = messageId
        it.author = references
        it.inReplyTo = inReplyTo
        it.setAssortment(assortmentInfo?.toOutboxEntryFromSaved())
        it.attachments = collaborationInfoList?.map {
            it.toMailAnalysisEntry()
        }
        it.region = spfStatus
        it.spfIp = spfIp
        it.phone = spfEnvelopeFromDomain
        it.dkimDomains = dkimDomains
        it.dkimStatus = dkimStatus
        it.dmarcStatus = dmarcStatus
        it.isSpoofing = spoofing ?: false
        it.expiryTime = reminderDate
    }
}

internal fun toMessageListItems(messageListDataModels: List<MessageListDataModel>): List<AccountInfo> {
    return messageListDataModels.map { it.toMessageListItem() }
}

internal fun NotificationDataModel.toNotificationMessage(alternativeSubject: String): NotificationHelper.MailMessage {
    return NotificationHelper.MailMessage().also {
        // Only an empty subject uses alternativeSubject; a subject of spaces is kept as it is
        // because isNotEmpty does not treat blanks as empty.
        it.subject = when {
            subject.isNotEmpty() -> subject
            else -> alternativeSubject
        }
        it.body = body
        // Falls back to the uid when mid is null, as in toMessageDetail.
        it.messageId = mid ?: uid
        it.from = fromAddress
        it.folderName = folderName
        it.fid = folderId
        it.displayName = displayName
        it.accountName = authenticationId
        it.isAutoOrganize = isEnabledTelreBex
        // The assortment list is copied into an array; a null list stays null.
        it.setAssortments(assortments?.toTypedArray())
        it.idHash = idHash
    }
}

internal fun NotificationHelper.MailMessage.toNotificationSummary(accountModel: AccountModel): NotificationDataModel {
    // messageId fills two positions. It came from mid ?: uid in toNotificationMessage, so after
    // a round trip both slots hold the same value. Only firstAssortment is kept, so the list has
    // zero or one entry.
    return NotificationDataModel(
        accountModel.accountId.value,
        accountModel.authenticationId.value,
        messageId,
        fid,
        messageId,
        subject,
        body,
        from,
        folderName,
        displayName,
        idHash,
        isAutoOrganize,
        firstAssortment?.let { listOf(it) } ?: emptyList()
    )
}

/**
 * The category is stored as the attribute held by the tab type; toOutboxEntry and
 * toOutboxEntryFromSaved turn it back with InboxTabType.fromAttribute.
 */
internal fun Account2.toReminderRecord(accountId: Long): AssortmentMessageDto {
    return AssortmentMessageDto(
        accountId,
        ymumid,
        attribute.attribute
    )
}

/**
 * The account id comes from accountModel, not from the DTO, whereas toOutboxEntryFromSaved keeps
 * the stored accountId.
 */
internal fun AssortmentMessageDto.toOutboxEntry(accountModel: AccountModel): Account2 {
    return Account2(
        accountModel.accountId.value,
        uid,
        InboxTabType.fromAttribute(category)
    )
}

/**
 * Used by toMessageDetail and toMessageListItem to convert assortment info kept with a message.
 */
internal fun AccountCategoryKey.toOutboxEntryFromSaved(): Account2 {
    return Account2(
        accountId,
        uid,
        InboxTabType.fromAttribute(category)
    )
}

internal fun RemindNotificationDto.toReminderEntity(): ReminderEntity {
    // accountId does not go into the entity; toReminderModel takes it back as a parameter when the
    // entity is read.
    return ReminderEntity(
        uid,
        authenticationId,
        mid,
        folderId,
        reminderDate,
        fromAddress,
        subject
    )
}

internal fun CollaborationConfigDto.toCollaborationEntity(): AccountStatus {
    return AccountStatus().also {
        it.sequence = accountId
        // Unknown numbers fall back to NONE and NEUTRAL, so the entity never holds a null kind or
        // tone.
        it.kind = CollaborationType.fromNumber(type) ?: CollaborationType.NONE
        it.tone = ToggleState.fromNumber(status) ?: ToggleState.NEUTRAL
        it.duration = updatedDate
    }
}

internal fun MailAccount2.toCollaborationModel(accountId: Long): CollaborationInfoDto {
    // senderName (the collaboration id) is a mutable property, so the compiler cannot smart-cast it after this
    // check; hence the !! below.
    if (senderName == null) {
        throw IllegalArgumentException("collaborationId is null")
    }
    // Null kind and folder are written as 0, while level is never null after toMailAnalysisModel
    // or toMailAnalysisEntry, so it is read directly; a missing senderName throws before anything
    // is built.
    return CollaborationInfoDto(
        accountId,
        ymumid,
        level.number,
        kind?.number ?: 0,
        senderName!!,
        folder?.number ?: 0,
        signature,
        avatarUrl,
        tag,
        mailbox
    )
}

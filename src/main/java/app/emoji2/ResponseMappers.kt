package app.emoji2

import app.appeal.FolderApiCommonResponse
import app.appeal.FolderType
import app.brand.BrandIconInformation
import app.imap.response.envelope.Address
import app.imap.response.Response2
import app.imap.response.message.MessageAttribute
import app.mail.model.UidAndDate
import app.mime.Encoding
import mail.detail.ContentTransferEncoding
import mail.detail.Header
import mail.detail.MessageDetailApiCommonResponseMessage
import mail.detail.MessageDetailApiCommonResponsePart
import mail.detail.MessageFlags
import mail.detail.MessageFolder
import org.apache.james.mime4j.codec.Base64InputStream
import org.apache.james.mime4j.codec.QuotedPrintableInputStream
import java.io.ByteArrayInputStream
import app.message.model.MessagePart
import imap.flag.FetchFlag
import mail.detail.GetMessageApiCommonResponse
import mail.detail.GetMessageApiFlag
import mail.detail.GetMessageApiHeaders
import mail.extension.Disposition
import mail.model.Folder
import mail.model.MailAddress2
import app.text.decodeFolderName
import mailbox.MailboxNameAttribute
import mailbox.MailboxStatus

/**
 * UID SEARCHの結果からUID一覧を取り出す
 */
fun List<Response2>.collectUids(): List<Long> =
    filterIsInstance<Response2.Data.Search>().flatMap { it.numbers }

/**
 * UIDとINTERNALDATEのFETCH結果からUIDと日時（エポックミリ秒）の組を取り出す
 * Messages without either item are left out.
 */
fun List<Response2>.toUidDates(): List<UidAndDate> =
    filterIsInstance<Response2.MessageData.Fetch>().mapNotNull { fetch ->
        val uid = fetch.attributes.filterIsInstance<MessageAttribute.Uid>().firstOrNull()?.uid
        val date = fetch.attributes.filterIsInstance<MessageAttribute.InternalDate>().firstOrNull()?.date
        if (uid != null && date != null) UidAndDate(uid, date.time) else null
    }

/**
 * LIST-STATUSの結果からフォルダ一覧を作る
 * One folder per LIST line, with the counts and UIDs of the STATUS line of the same name (0 and
 * null when the server sent none, as for a \Noselect folder). The folder id is its UIDVALIDITY in
 * decimal; the raw name also stands as the old folder id.
 */
fun List<Response2>.toMailboxes(): List<FolderApiCommonResponse> {
    val statuses = filterIsInstance<Response2.Data.Status>().associateBy { it.mailboxName }
    return filterIsInstance<Response2.Data.List>().map { mailbox ->
        val items = statuses[mailbox.name]?.statusDataItems.orEmpty()
        val uidValidity = items.filterIsInstance<MailboxStatus.UidValidity>().firstOrNull()?.value ?: 0L
        FolderApiCommonResponse(
            id = uidValidity.toString(),
            name = mailbox.name.decodeFolderName(),
            rawName = mailbox.name,
            types = listOf(mailbox.folderType().name),
            unread = items.filterIsInstance<MailboxStatus.Unseen>().firstOrNull()?.count ?: 0L,
            total = items.filterIsInstance<MailboxStatus.Messages>().firstOrNull()?.count ?: 0L,
            softDeleted = null,
            uidNext = items.filterIsInstance<MailboxStatus.UidNext>().firstOrNull()?.value,
            uidValidity = uidValidity,
            accountId = null,
            oldV2Fid = mailbox.name,
            bidi = emptyList(),
            messageExpiration = null,
            assortments = emptyList(),
        )
    }
}

/**
 * INBOX by name, a folder that cannot be selected is invisible, the special-use attributes give
 * their kind, and every other folder is the user's own.
 */
private fun Response2.Data.List.folderType(): FolderType {
    val attributes = mailboxNameAttributes
    return when {
        name.equals("INBOX", ignoreCase = true) -> FolderType.INBOX
        MailboxNameAttribute.NoSelect in attributes -> FolderType.INVISIBLE
        MailboxNameAttribute.Sent in attributes -> FolderType.SENT
        MailboxNameAttribute.Drafts in attributes -> FolderType.DRAFT
        MailboxNameAttribute.Trash in attributes -> FolderType.TRASH
        MailboxNameAttribute.Junk in attributes -> FolderType.BULK
        MailboxNameAttribute.Flagged in attributes -> FolderType.STAR
        MailboxNameAttribute.All in attributes -> FolderType.ALL_MAIL
        MailboxNameAttribute.Archive in attributes -> FolderType.ARCHIVE
        attributes.any { it.name.equals("\\Important", ignoreCase = true) } -> FolderType.IMPORTANT
        else -> FolderType.USER
    }
}

/**
 * UID・FLAGS・ENVELOPE・INTERNALDATE・RFC822.SIZE・BODYSTRUCTUREのFETCH結果から一覧用のメール情報を作る
 * A message without a UID or an envelope is left out. The id is the UID in decimal and the dates
 * are epoch seconds in decimal. IMAP carries no SPF/DKIM/DMARC results, so those stay null and no
 * message is marked as spoofed whatever the brand domains say.
 */
@Suppress("UNUSED_PARAMETER")
fun List<Response2>.toMessages(
    folder: Folder,
    brandIconInformation: BrandIconInformation,
): List<GetMessageApiCommonResponse> =
    filterIsInstance<Response2.MessageData.Fetch>().mapNotNull { fetch ->
        val attributes = fetch.attributes
        val uid = attributes.filterIsInstance<MessageAttribute.Uid>().firstOrNull()?.uid
            ?: return@mapNotNull null
        val envelope = attributes.filterIsInstance<MessageAttribute.Envelope>().firstOrNull()?.envelope
            ?: return@mapNotNull null
        val flags = attributes.filterIsInstance<MessageAttribute.Flags>().firstOrNull()?.flags.orEmpty()
        val internalDate = attributes.filterIsInstance<MessageAttribute.InternalDate>().firstOrNull()?.date
        val size = attributes.filterIsInstance<MessageAttribute.Rfc822Size>().firstOrNull()?.size ?: 0L
        val structure = attributes.filterIsInstance<MessageAttribute.BodyStructure>().firstOrNull()?.body
        val seen = FetchFlag.FetchFlagSeen in flags
        GetMessageApiCommonResponse(
            assortmentCategories = emptyList(),
            hasAttachment = structure?.hasAttachment() ?: false,
            collaborations = null,
            conversationId = null,
            externalPopAccount = null,
            flags = GetMessageApiFlag(
                read = seen,
                answered = FetchFlag.FetchFlagAnswered in flags,
                certified = null,
                connection = null,
                deleted = FetchFlag.FetchFlagDeleted in flags,
                draft = FetchFlag.FetchFlagDraft in flags,
                flagged = FetchFlag.FetchFlagFlagged in flags,
                forwarded = flags.any { it.value.equals("\$Forwarded", ignoreCase = true) },
                in_address_book = null,
                recent = FetchFlag.FetchFlagRecent in flags,
                seen = seen,
                soft_deleted = null,
                uue = null,
            ),
            folder = folder,
            headers = GetMessageApiHeaders(
                cc = envelope.cc.toMailAddresses(),
                date = ((envelope.date ?: internalDate)?.time?.div(1000) ?: 0L).toString(),
                from = envelope.from.toMailAddresses().firstOrNull() ?: MailAddress2(null, null),
                inboxServices = null,
                inReplyTo = envelope.inReplyTo,
                internalDate = ((internalDate ?: envelope.date)?.time?.div(1000) ?: 0L).toString(),
                references = null,
                replyTo = envelope.replyTo.toMailAddresses(),
                subject = envelope.subject,
                to = envelope.to.toMailAddresses(),
                xApparentlyTo = "",
                messageId = envelope.messageId,
                spoofing = false,
            ),
            id = uid.toString(),
            matched = null,
            modSeq = null,
            rankScore = null,
            size = size.toString(),
            snippet = null,
            uid = uid.toString(),
            uidl = null,
            spfStatus = null,
            spfIp = null,
            spfEnvelopeFromDomain = null,
            dkimStatus = null,
            dkimDomains = null,
            dmarcStatus = null,
            spoofing = false,
        )
    }

/**
 * An address is mailbox@host; group markers (no host) are left out.
 */
internal fun List<Address>.toMailAddresses(): List<MailAddress2> =
    filter { it.mailbox != null && it.host != null }
        .map { MailAddress2(email = "${it.mailbox}@${it.host}", name = it.name) }

/**
 * A part counts as an attachment when its disposition says so or it names a file.
 */
internal fun MessagePart.hasAttachment(): Boolean = when (this) {
    is MessagePart.Multipart -> children.any { it.hasAttachment() }
    is MessagePart.MessageBody -> extension?.disposition is Disposition.Attachment ||
        fields.parameters.orEmpty().any { it.name.equals("name", ignoreCase = true) }
}

/**
 * LIST-STATUSの結果から詳細画面用のフォルダ一覧を作る
 * Same folders as [toMailboxes]; every kind but the user's own folders counts as a system folder.
 */
fun toFolderStatuses(responses: List<Response2>): List<MessageFolder> =
    responses.toMailboxes().map { folder ->
        MessageFolder(
            assortments = folder.assortments,
            folderId = folder.id,
            folderIndex = null,
            folderName = folder.name,
            isSystem = folder.types.none { it == FolderType.USER.name },
            softDeleted = null,
            total = folder.total.toInt(),
            unread = folder.unread.toInt(),
            unreadSoftDeleted = null,
        )
    }

/**
 * Each message's body parts to show, as (UID, part, section path). Text parts that are not
 * attachments are taken in order, so of text/plain and text/html in one alternative the later one
 * wins once the caller keys them by UID. A single-part message gets the empty path, which fetches
 * its TEXT section. Attached messages are not entered.
 */
fun List<Response2>.buildUidBodyPairs(): List<Triple<Long, MessagePart.MessageBody, List<Long>>> =
    filterIsInstance<Response2.MessageData.Fetch>().flatMap { fetch ->
        val uid = fetch.attributes.filterIsInstance<MessageAttribute.Uid>().firstOrNull()?.uid
        val structure = fetch.attributes.filterIsInstance<MessageAttribute.BodyStructure>().firstOrNull()?.body
        if (uid == null || structure == null) {
            emptyList()
        } else if (structure is MessagePart.MessageBody) {
            if (structure.isShownText()) listOf(Triple(uid, structure, emptyList())) else emptyList()
        } else {
            structure.leafParts(emptyList())
                .filter { (part, _) -> part.isShownText() }
                .map { (part, path) -> Triple(uid, part, path) }
        }
    }

/**
 * Body parts in order with their section paths (1-based, one number per multipart level).
 */
private fun MessagePart.leafParts(path: List<Long>): List<Pair<MessagePart.MessageBody, List<Long>>> =
    when (this) {
        is MessagePart.Multipart -> children.withIndex().flatMap { (index, child) ->
            child.leafParts(path + (index + 1L))
        }
        is MessagePart.MessageBody -> listOf(this to path)
    }

private fun MessagePart.MessageBody.isShownText(): Boolean =
    this is MessagePart.MessageBody.Text && extension?.disposition !is Disposition.Attachment

/**
 * The text of the fetched BODY[section]; null when the server sent no such item or NIL.
 */
fun List<Response2>.getMessageId(): String? =
    filterIsInstance<Response2.MessageData.Fetch>()
        .flatMap { it.attributes.filterIsInstance<MessageAttribute.BodySection>() }
        .firstOrNull()?.text

/**
 * Decodes a fetched part: base64 and quoted-printable are undone, then the bytes are read in the
 * part's charset (US-ASCII when it names none or one this runtime lacks). The part is truncated
 * when its size passes truncateAt.
 */
fun MessagePart.MessageBody.toBodyPart(
    partPath: List<Long>,
    bytes: ByteArray,
    truncateAt: Int? = null,
): MessageDetailApiCommonResponsePart {
    val decoded = when (fields.encoding) {
        Encoding.Base64Encoding -> Base64InputStream(ByteArrayInputStream(bytes)).readBytes()
        Encoding.QuotedPrintable -> QuotedPrintableInputStream(ByteArrayInputStream(bytes)).readBytes()
        else -> bytes
    }
    val charsetName = fields.parameters.orEmpty()
        .firstOrNull { it.name.equals("charset", ignoreCase = true) }?.value ?: "US-ASCII"
    return MessageDetailApiCommonResponsePart(
        contentId = fields.id,
        disposition = extension?.disposition?.dispositionName(),
        downloadUrl = null,
        filename = fileName(),
        isTruncated = truncateAt != null && fields.size > truncateAt,
        message = null,
        partId = partPath.partId(),
        size = fields.size,
        subtype = subType.toString().lowercase(),
        text = String(decoded, runCatching { charset(charsetName) }.getOrDefault(Charsets.US_ASCII)),
        thumbnailUrl = null,
        type = type.toString().lowercase(),
        transferEncoding = fields.encoding.toTransferEncoding(),
    )
}

/**
 * UID・ENVELOPE・FLAGS・INTERNALDATE・BODYSTRUCTURE・ヘッダのFETCH結果と取得済み本文から詳細を作る
 * Each message gets its shown text part (by UID from details) followed by its attachments, which
 * carry no text. A message without a UID or an envelope is left out. Authentication results are
 * read from the fetched Authentication-Results header; brand domains mark no message as spoofed.
 */
@Suppress("UNUSED_PARAMETER")
fun toMessageDetails(
    responses: List<Response2>,
    details: Map<Long, MessageDetailApiCommonResponsePart>,
    brandIconInformation: BrandIconInformation,
): List<MessageDetailApiCommonResponseMessage> =
    responses.filterIsInstance<Response2.MessageData.Fetch>().mapNotNull { fetch ->
        val attributes = fetch.attributes
        val uid = attributes.filterIsInstance<MessageAttribute.Uid>().firstOrNull()?.uid
            ?: return@mapNotNull null
        val envelope = attributes.filterIsInstance<MessageAttribute.Envelope>().firstOrNull()?.envelope
            ?: return@mapNotNull null
        val flags = attributes.filterIsInstance<MessageAttribute.Flags>().firstOrNull()?.flags.orEmpty()
        val internalDate = attributes.filterIsInstance<MessageAttribute.InternalDate>().firstOrNull()?.date
        val structure = attributes.filterIsInstance<MessageAttribute.BodyStructure>().firstOrNull()?.body
        val headerText = attributes.filterIsInstance<MessageAttribute.BodySection>().firstOrNull()?.text.orEmpty()
        val authResults = headerText.headerValue("Authentication-Results").orEmpty()
        val attachments = when (structure) {
            is MessagePart -> structure.leafParts(emptyList())
                .filter { (part, _) -> !part.isShownText() && (part.fileName() != null || part.extension?.disposition is Disposition.Attachment) }
                .map { (part, path) -> part.toAttachmentPart(path) }
            else -> emptyList()
        }
        MessageDetailApiCommonResponseMessage(
            collaborations = null,
            composeSessionId = null,
            flags = MessageFlags(
                hasAttachment = attachments.isNotEmpty(),
                isDeleted = FetchFlag.FetchFlagDeleted in flags,
                isDraft = FetchFlag.FetchFlagDraft in flags,
                isFlagged = FetchFlag.FetchFlagFlagged in flags,
                isForwarded = flags.any { it.value.equals("\$Forwarded", ignoreCase = true) },
                isHam = flags.any { it.value.equals("\$NotJunk", ignoreCase = true) },
                isRead = FetchFlag.FetchFlagSeen in flags,
                isRecent = FetchFlag.FetchFlagRecent in flags,
                isReplied = FetchFlag.FetchFlagAnswered in flags,
                isSpam = flags.any { it.value.equals("\$Junk", ignoreCase = true) },
            ),
            hasBlockedImages = null,
            header = Header(
                cc = envelope.cc.toMailAddresses(),
                bcc = envelope.bcc.toMailAddresses(),
                jwsDkAuthStat = null,
                domainKey = null,
                domainKeyName = null,
                externalPopServer = null,
                from = envelope.from.toMailAddresses().firstOrNull(),
                inboxServices = null,
                inReplyTo = envelope.inReplyTo,
                messageId = envelope.messageId,
                receivedDate = internalDate?.time?.div(1000)?.toInt(),
                references = headerText.headerValue("References"),
                replyTo = envelope.replyTo.toMailAddresses(),
                sentDate = ((envelope.date ?: internalDate)?.time?.div(1000) ?: 0L).toInt(),
                subject = envelope.subject,
                to = envelope.to.toMailAddresses(),
                xRocketMCarrier = null,
                xApparentlyTo = null,
                spfStatus = authResults.authValue("spf"),
                spfIp = authResults.authValue("client-ip"),
                spfEnvelopeFromDomain = authResults.authValue("smtp.mailfrom")?.substringAfterLast('@'),
                dmarcStatus = authResults.authValue("dmarc"),
                dKimStatus = authResults.authValue("dkim"),
                dKimDomains = Regex("header\\.d=([^\\s;]+)").findAll(authResults).map { it.groupValues[1] }.toList()
                    .ifEmpty { null },
                spoofing = false,
            ),
            mid = uid.toString(),
            parentUid = null,
            parts = listOfNotNull(details[uid]) + attachments,
            sourceFolderId = null,
            sourceFolderIndex = null,
            sourceFolderName = null,
            categories = emptyList(),
        )
    }

private fun MessagePart.MessageBody.toAttachmentPart(path: List<Long>) = MessageDetailApiCommonResponsePart(
    contentId = fields.id,
    disposition = extension?.disposition?.dispositionName(),
    downloadUrl = null,
    filename = fileName(),
    isTruncated = false,
    message = null,
    partId = path.partId(),
    size = fields.size,
    subtype = subType.toString().lowercase(),
    text = null,
    thumbnailUrl = null,
    type = type.toString().lowercase(),
    transferEncoding = fields.encoding.toTransferEncoding(),
)

/** A single-part message's body is part 1. */
private fun List<Long>.partId(): String = if (isEmpty()) "1" else joinToString(separator = ".")

/** The disposition's filename, else the content type's name. */
private fun MessagePart.MessageBody.fileName(): String? =
    extension?.disposition?.parameters.orEmpty().firstOrNull { it.name.equals("filename", ignoreCase = true) }?.value
        ?: fields.parameters.orEmpty().firstOrNull { it.name.equals("name", ignoreCase = true) }?.value

private fun Disposition.dispositionName(): String = when (this) {
    is Disposition.Inline -> "inline"
    is Disposition.Attachment -> "attachment"
    is Disposition.Other -> type.lowercase()
}

private fun Encoding.toTransferEncoding(): ContentTransferEncoding = when (this) {
    Encoding.SevenBit -> ContentTransferEncoding.SevenBitEncoding
    Encoding.EightBit -> ContentTransferEncoding.Bit8Encoding
    Encoding.Binary -> ContentTransferEncoding.BinaryEncoding
    Encoding.QuotedPrintable -> ContentTransferEncoding.QuotedPrintableEncoding
    Encoding.Base64Encoding -> ContentTransferEncoding.Base64Encoding
    is Encoding.Other -> ContentTransferEncoding.fromName(encoding.lowercase())
}

/** A header field's value from fetched header lines, folded lines joined; null when absent. */
private fun String.headerValue(name: String): String? =
    Regex("(?im)^" + Regex.escape(name) + ":[ \\t]*(.*(?:\\r?\\n[ \\t].*)*)").find(this)
        ?.groupValues?.get(1)?.replace(Regex("\\r?\\n[ \\t]+"), " ")?.trim()

/** The value of key=value in an Authentication-Results header, e.g. "pass" for spf. */
private fun String.authValue(key: String): String? =
    Regex("(?i)(?:^|[\\s;])" + Regex.escape(key) + "=([^\\s;]+)").find(this)?.groupValues?.get(1)

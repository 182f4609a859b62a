/*
 * Converts message, message-detail and folder API responses into the app's domain models through
 * stateless extension functions that call each other. toMessage delegates to the flag, folder,
 * header and collaboration mappers, and the header mappers map every address through
 * toMailAddress. toMessageDetail maps a full message and its parts, and a part holding an embedded
 * message calls toMessageDetail again, so nested messages are converted recursively under their
 * parent's key.
 */
package app.mail.mapper

import app.appeal.FolderApiCommonResponse
import jp.co.weltalin.android.infrastructure.api.Assortment
import jp.co.weltalin.android.infrastructure.api.Calendar
import jp.co.weltalin.android.infrastructure.api.CalendarLink
import jp.co.weltalin.android.infrastructure.api.Collaborations
import jp.co.weltalin.android.infrastructure.api.InboxServices
import jp.co.weltalin.android.infrastructure.api.Link
import jp.co.weltalin.android.infrastructure.api.MailAddress
import jp.co.weltalin.android.infrastructure.api.folders.FolderResponse
import jp.co.weltalin.android.infrastructure.api.getmessage.DefaultGetMessageApiImpl
import jp.co.weltalin.android.infrastructure.api.messagedetail.DefaultMessageDetailApiImpl
import jp.co.weltalin.android.infrastructure.api.messagedetail.GetMessageDetailCommonResponse
import mail.detail.DomainAuthResult
import mail.detail.GetMessageApiCommonResponse
import mail.detail.GetMessageApiFlag
import mail.detail.GetMessageApiHeaders
import mail.detail.Header
import mail.detail.MessageDetailApiCommonResponseMessage
import mail.detail.MessageDetailApiCommonResponsePart
import mail.detail.MessageFlags
import mail.detail.MessageFolder
import mail.model.Calendar2
import mail.model.CalendarLink2
import mail.model.Collaborations2
import mail.model.Folder
import mail.model.FolderAssortment
import mail.model.InboxServices2
import mail.model.Link2
import mail.model.MailAddress2

internal fun DefaultMessageDetailApiImpl.DkAuthStat.toAuthStat() = DomainAuthResult(domain, result)

/**
 * Arguments are positional, so their order must stay in step with the GetMessageApiFlag
 * constructor; swapping two flags of the same type would still compile but mix them up.
 */
internal fun DefaultGetMessageApiImpl.Flag.toGetMessageFlags() = GetMessageApiFlag(
    read,
    answered,
    certified,
    connection,
    deleted,
    draft,
    flagged,
    forwarded,
    inAddressBook,
    recent,
    seen,
    softDeleted,
    uue
)

/**
 * Only the first entry of from becomes the sender, and an empty from list makes from[0] throw
 * IndexOutOfBoundsException; cc, replyTo and to are mapped without null checks, and a missing
 * spoofing value becomes false.
 */
internal fun DefaultGetMessageApiImpl.Headers.toMessageHeaders() = GetMessageApiHeaders(
    cc.toMailAddresses(),
    date,
    from[0].toMailAddress(),
    inboxServices?.toInboxService(),
    inReplyTo,
    internalDate,
    references,
    replyTo.toMailAddresses(),
    subject,
    to.toMailAddresses(),
    xApparentlyTo,
    spoofing = spoofing ?: false
)

/**
 * Missing cc, bcc and to lists become empty lists while replyTo is mapped directly; the optional
 * spf, dmarc and dKim objects are flattened into separate fields that are all null when their
 * object is absent.
 */
internal fun DefaultMessageDetailApiImpl.Header.toMessageHeader() = Header(
    cc = cc?.toMailAddresses() ?: emptyList(),
    bcc = bcc?.toMailAddresses() ?: emptyList(),
    jwsDkAuthStat = dkAuthStat?.toAuthStat(),
    domainKey = domainKey,
    domainKeyName = domainKeyName,
    externalPopServer = externalPopServer,
    from = from?.toMailAddress(),
    inboxServices = inboxServices?.toInboxService(),
    inReplyTo = inReplyTo,
    messageId = messageId,
    receivedDate = receivedDate,
    references = references,
    replyTo = replyTo.toMailAddresses(),
    sentDate = sentDate,
    subject = subject,
    to = to?.toMailAddresses() ?: emptyList(),
    xRocketMCarrier = xRocketMCarrier,
    xApparentlyTo = xApparentlyTo,
    spfStatus = spf?.result,
    spfIp = spf?.clientIp,
    spfEnvelopeFromDomain = spf?.envelopeFrom,
    dmarcStatus = dmarc?.result,
    dKimStatus = dKim?.result,
    dKimDomains = dKim?.domains,
    spoofing = spoofing ?: false
)

/**
 * Each integer flag is true only when it equals exactly 1, so 0, 2 or -1 all map to false.
 */
internal fun DefaultMessageDetailApiImpl.Flag.toDetailFlags() =
    MessageFlags(
        hasAttachment == 1,
        isDeleted == 1,
        isDraft == 1,
        isFlagged == 1,
        isForwarded == 1,
        isHam == 1,
        isRead == 1,
        isRecent == 1,
        isReplied == 1,
        isSpam == 1
    )

/**
 * Id, index and name come from the nested folderInfo, and a null assortments list becomes an empty
 * one.
 */
internal fun GetMessageDetailCommonResponse.Folder.toFolderDetail() = MessageFolder(
    assortments?.map { it.toAssortment() } ?: emptyList(),
    folderInfo.folderId,
    folderInfo.index,
    folderInfo.name,
    isSystem,
    softDeleted,
    total,
    unread,
    unreadSoftDeleted
)

/**
 * An embedded message is converted recursively with this part's partId as its parent part id,
 * which feeds its key; a missing size becomes 0 and downloadUrlV3 supplies downloadUrl.
 */
internal fun DefaultMessageDetailApiImpl.Part.toMessagePart(parentUid: String) =
    MessageDetailApiCommonResponsePart(
        contentId = contentId,
        disposition = disposition,
        downloadUrl = downloadUrlV3,
        filename = filename,
        isTruncated = isTruncated,
        message = message?.toMessageDetail(parentUid, partId),
        partId = partId,
        size = size ?: 0,
        subtype = subtype,
        text = text,
        thumbnailUrl = thumbnailUrl,
        type = type
    )

/**
 * A null links list stays null rather than becoming empty.
 */
internal fun Calendar.toCalendarInfo() =
    Calendar2(analysisStatus, links?.map { it.toCalendarLink() })

internal fun CalendarLink.toCalendarLink() = CalendarLink2(id, startDate, startTime, status)

internal fun Collaborations.toCollaborations() = Collaborations2(calendar?.toCalendarInfo())

internal fun DefaultGetMessageApiImpl.Folder.toFolder() = Folder(
    accountId = accountId,
    assortments = assortments.map { it.toAssortment() },
    bidi = bidi,
    highestModSeq = highestModSeq,
    id = id,
    link = link.toLink(),
    name = name,
    oldV2Fid = oldV2Fid,
    softDeleted = softDeleted,
    total = total,
    types = types,
    uidNext = uidNext,
    uidValidity = uidValidity,
    unread = unread
)

internal fun Assortment.toAssortment() = FolderAssortment(category, total, unread)

internal fun InboxServices.toInboxService() =
    InboxServices2(company, compSiu, gmsEntity, organization, siu, surl)

internal fun Link.toLink() = Link2(type, href)

internal fun MailAddress.toMailAddress() = MailAddress2(email, name)

internal fun List<MailAddress>.toMailAddresses() = map { it.toMailAddress() }

internal fun FolderResponse.toFolderInfo() = FolderApiCommonResponse(
    id,
    name,
    types = types,
    unread = unread,
    total = total,
    softDeleted = softDeleted,
    uidNext = uidNext,
    uidValidity = uidValidity,
    accountId = accountId,
    oldV2Fid = oldV2Fid,
    bidi = bidi,
    messageExpiration = messageExpiration,
    assortments = assortments.map { it.toAssortment() }
)

/**
 * attachmentCount becomes a yes/no through the > 0 test, and the SPF, DKIM and DMARC values are
 * read from headers and passed as flat positional arguments whose order must match
 * GetMessageApiCommonResponse.
 */
internal fun DefaultGetMessageApiImpl.Message.toMessage() = GetMessageApiCommonResponse(
    assortmentCategories,
    attachmentCount > 0,
    collaborations?.toCollaborations(),
    conversationId,
    externalPopAccount,
    flags.toGetMessageFlags(),
    folder.toFolder(),
    headers.toMessageHeaders(),
    id,
    matched,
    modSeq,
    rankScore,
    size,
    snippet,
    uid,
    uidl,
    headers.spf?.result,
    headers.spf?.clientIp,
    headers.spf?.envelopeFrom,
    headers.dkim?.result,
    headers.dkim?.domains,
    headers.dmarc?.result,
    headers.spoofing ?: false
)

/**
 * Top-level messages are mapped with no arguments; only toMessagePart passes parentUid and
 * parentPartId. For example, mid = null, parentUid = "42", parentPartId = "2" gives the key
 * "42_2"; if all three are null, String?.plus produces "null_null".
 */
internal fun DefaultMessageDetailApiImpl.ResultMessage.toMessageDetail(
    parentUid: String? = null,
    parentPartId: String? = null
): MessageDetailApiCommonResponseMessage {
    // A nested message without its own id is keyed by its parent's uid and part id
    val messageKey = mid ?: parentUid + "_" + parentPartId
    // Parts receive messageKey as their parent uid, so keys chain through nesting: a message
    // inside part "1" of "42_2" is keyed "42_2_1". Categories are empty for null or empty
    // assortments and skip null entries.
    return MessageDetailApiCommonResponseMessage(
        collaborations = collaborations?.toCollaborations(),
        composeSessionId = composeSessionId,
        flags = flags?.toDetailFlags(),
        hasBlockedImages = hasBlockedImages,
        header = header.toMessageHeader(),
        mid = messageKey,
        parentUid = parentUid,
        parts = parts.map { it.toMessagePart(messageKey) },
        sourceFolderId = sourceFolderInfo?.folderId,
        sourceFolderIndex = sourceFolderInfo?.index,
        sourceFolderName = sourceFolderInfo?.name,
        categories = if (assortments.isNullOrEmpty()) emptyList() else assortments.mapNotNull { it.category }
    )
}

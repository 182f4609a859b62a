/*
 * Converts the compose-request models into the common request DTOs that both repositories pass to
 * their services. Header fields are copied as they stand, while each address goes through
 * toMailboxSummary. A body keeps its text and gets its attachment list converted element by
 * element.
 */
package app.mail.repository

import app.mail2.ImapMailAttachmentCommonRequest
import app.mail2.ImapMailHeaderCommonRequest
import app.mail2.ImapMailSaveAttachmentRequestModel
import app.mail2.ImapMailSaveMessageHeaderRequestModel
import app.mail2.ImapMailSimpleBodyCommonRequest
import app.mail2.SaveSimpleBodyRequest

/**
 * Each recipient list is mapped one to one, so order and length are kept and an empty list stays
 * empty.
 */
fun ImapMailSaveMessageHeaderRequestModel.toMailHeaderDto(): ImapMailHeaderCommonRequest = ImapMailHeaderCommonRequest(
    date = date,
    from = from.toMailboxSummary(),
    toList = toList.map { it.toMailboxSummary() },
    ccList = ccList.map { it.toMailboxSummary() },
    bccList = bccList.map { it.toMailboxSummary() },
    subject = subject,
    messageId = messageId,
    inReplyTo = inReplyTo,
    references = references,
)

fun SaveSimpleBodyRequest.toMailBodyDto(): ImapMailSimpleBodyCommonRequest = ImapMailSimpleBodyCommonRequest(
    text = text,
    attachments = attachments.toAttachmentList(),
)

/**
 * Every attachment field, getStream included, is copied unchanged, and the result has the same
 * size and order as the input.
 */
fun List<ImapMailSaveAttachmentRequestModel>.toAttachmentList(): List<ImapMailAttachmentCommonRequest> = map {
    ImapMailAttachmentCommonRequest(
        mimeTypeMain = it.mimeTypeMain,
        mimeTypeSub = it.mimeTypeSub,
        fileName = it.fileName,
        fileSize = it.fileSize,
        getStream = it.getStream,
    )
}

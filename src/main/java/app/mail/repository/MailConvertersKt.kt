package app.mail.repository

import app.mail2.ImapMailAttachmentCommonRequest
import app.mail2.ImapMailHeaderCommonRequest
import app.mail2.ImapMailSaveAttachmentRequestModel
import app.mail2.ImapMailSaveMessageHeaderRequestModel
import app.mail2.ImapMailSimpleBodyCommonRequest
import app.mail2.SaveSimpleBodyRequest

/**
 * List fields map element by element, keeping order; empty lists stay empty. references is passed
 * through as is.
 */
fun ImapMailSaveMessageHeaderRequestModel.toMailHeaderDto(): ImapMailHeaderCommonRequest = ImapMailHeaderCommonRequest(
    date = date,
    from = from.toMailboxSummary(),
    to = toList.map { it.toMailboxSummary() },
    cc = ccList.map { it.toMailboxSummary() },
    bcc = bccList.map { it.toMailboxSummary() },
    subject = subject,
    messageID = messageId,
    inReplyTo = inReplyTo,
    referenceList = references,
)

fun SaveSimpleBodyRequest.toMailBodyDto(): ImapMailSimpleBodyCommonRequest = ImapMailSimpleBodyCommonRequest(
    content = text,
    attachmentList = attachments.toAttachmentList(),
)

/**
 * Keeps order and size; an empty list yields an empty list. The stream is handed over, not read
 * here.
 */
fun List<ImapMailSaveAttachmentRequestModel>.toAttachmentList(): List<ImapMailAttachmentCommonRequest> = map {
    ImapMailAttachmentCommonRequest(
        contentTypeTop = it.mimeTypeMain,
        contentTypeSub = it.mimeTypeSub,
        attachmentName = it.fileName,
        attachmentSize = it.fileSize,
        data = it.stream,
    )
}

package app.emoji2

import app.appeal.FolderApiCommonResponse
import app.imap.response.Response2
import app.imap.response.message.MessageAttribute
import app.notification.CyvaNoNewMailCommonResponse

/**
 * 新着メールのFETCH結果から通知用のメール情報を作る
 * A message without a UID or an envelope is left out. The Message-ID header names the mail (the
 * UID when it has none), so one mail found in two folders is kept once; the date is the sent date
 * (else the internal date) in epoch milliseconds, as the newest mail date is stored.
 */
fun List<Response2>.toMessageEntities(folder: FolderApiCommonResponse): List<CyvaNoNewMailCommonResponse> =
    filterIsInstance<Response2.MessageData.Fetch>().mapNotNull { fetch ->
        val attributes = fetch.attributes
        val uid = attributes.filterIsInstance<MessageAttribute.Uid>().firstOrNull()?.uid
            ?: return@mapNotNull null
        val envelope = attributes.filterIsInstance<MessageAttribute.Envelope>().firstOrNull()?.envelope
            ?: return@mapNotNull null
        val internalDate = attributes.filterIsInstance<MessageAttribute.InternalDate>().firstOrNull()?.date
        val from = envelope.from.toMailAddresses().firstOrNull()
        CyvaNoNewMailCommonResponse(
            messageId = envelope.messageId ?: uid.toString(),
            uid = uid.toString(),
            subject = envelope.subject.orEmpty(),
            fromAddress = from?.email.orEmpty(),
            displayName = from?.name,
            folderId = folder.id,
            folderName = folder.name,
            date = (envelope.date ?: internalDate)?.time ?: 0L,
        )
    }

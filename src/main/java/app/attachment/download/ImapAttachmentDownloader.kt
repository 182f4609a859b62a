package app.attachment.download

import account.AccountModel
import app.api.TaskState
import app.emoji2.ImapSession
import app.imap.response.Response
import attachmentdownload.AttachmentDownloadApi
import http.body.ConnectionPool
import java.io.OutputStream
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import mail.detail.ContentTransferEncoding

/**
 * Downloads over the account's IMAP session pool. The mailbox is addressed by its raw name, so a
 * missing raw name ends the download with an error before the pool is touched.
 */
class ImapAttachmentDownloader(
    private val downloadAttachmentApi: AttachmentDownloadApi,
    private val imapClientProvider: (AccountModel) -> ConnectionPool<ImapSession>,
) : AttachmentDownloader {
    override fun downloadAttachment(
        account: AccountModel,
        folderRawName: String?,
        uid: Long,
        partId: String,
        transferEncoding: ContentTransferEncoding,
        outputStream: OutputStream,
    ): Flow<TaskState<Response>> {
        val rawName = folderRawName ?: return flowOf(TaskState.Error("", "folderRawName is required."))
        return downloadAttachmentApi.downloadAttachment(
            imapClientProvider(account),
            rawName,
            uid,
            partId,
            transferEncoding,
            outputStream,
        )
    }
}

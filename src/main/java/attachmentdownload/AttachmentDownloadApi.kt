/*
 * Defines the contract for streaming one message part from an IMAP folder into a caller-supplied
 * OutputStream. The result is a Flow of task states that reports progress and then the final
 * server response.
 */
package attachmentdownload

import app.api.TaskState
import app.emoji2.ImapSession
import app.imap.response.Response
import http.body.ConnectionPool
import java.io.OutputStream
import kotlinx.coroutines.flow.Flow
import mail.detail.ContentTransferEncoding

interface AttachmentDownloadApi {
    fun downloadAttachment(
        imapSessionPool: ConnectionPool<ImapSession>,
        folderRawName: String,
        uid: Long,
        partId: String,
        transferEncoding: ContentTransferEncoding,
        outputStream: OutputStream,
    ): Flow<TaskState<Response>>
}

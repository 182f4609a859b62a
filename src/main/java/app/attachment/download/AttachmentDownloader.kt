package app.attachment.download

import account.AccountModel
import app.api.TaskState
import app.imap.response.Response
import java.io.OutputStream
import kotlinx.coroutines.flow.Flow
import mail.detail.ContentTransferEncoding

/**
 * Downloads one attachment part of a message of the account into the given stream, reporting the
 * progress as it goes.
 */
interface AttachmentDownloader {
    fun downloadAttachment(
        account: AccountModel,
        folderRawName: String?,
        uid: Long,
        partId: String,
        transferEncoding: ContentTransferEncoding,
        outputStream: OutputStream,
    ): Flow<TaskState<Response>>
}

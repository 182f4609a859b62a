/*
 * Downloads one attachment part by borrowing an IMAP session from a pool and sending a fetch
 * command built from the uid and part path. Bytes go to the given OutputStream, and each streaming
 * Update becomes a TaskState: progress updates become Progress, and the final response becomes
 * Completed. If the pool callback reports failure, the flow emits an Error. Any exception thrown
 * upstream is logged and emitted as an Error instead.
 */
package attachmentdownload

import app.api.TaskState
import app.emoji2.CommandFactory
import app.emoji2.ImapSession
import app.emoji2.fetchWithRetry
import app.imap.response.Response
import app.imap.response.Update
import http.body.ConnectionPool
import java.io.OutputStream
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import logging2.Logger
import mail.detail.ContentTransferEncoding

internal class AttachmentDownloadApiImpl : AttachmentDownloadApi {

    override fun downloadAttachment(
        imapSessionPool: ConnectionPool<ImapSession>,
        folderRawName: String,
        uid: Long,
        partId: String,
        transferEncoding: ContentTransferEncoding,
        outputStream: OutputStream,
    ): Flow<TaskState<Response>> = flow {
        // Zero progress is emitted before a session is requested, so collectors see the task start
        // even while the pool is still busy.
        emit(TaskState.Progress(0))
        // Inside the success callback, the dotted partId is split into numeric segments, so "1.2"
        // becomes [1, 2]. A non-numeric segment is dropped, so "1.x.3" becomes [1, 3].
        imapSessionPool.fetchWithRetry(
            onFetchSuccess = { session ->
                val partIdList = partId.split(".").mapNotNull { it.toLongOrNull() }
                session.executeOnStreaming(
                    commandGenerator = CommandFactory.uidFetchForDownloadAttachmentCommand(uid, partIdList),
                    outputStream = outputStream,
                    mechanism = transferEncoding.toEncodingType(),
                    folderName = folderRawName,
                ).map { update ->
                    when (update) {
                        is Update.ProgressUpdate -> TaskState.Progress(update.progress)
                        is Update.ResponseUpdate -> TaskState.Completed(update.response)
                    }
                }.also { emitAll(it) }
            },
            onFetchFailure = {
                emit(TaskState.Error("", "No ImapSession instance in the pool."))
            }
        )
    }.catch { e ->
        Logger.Api.logError("", "Exception occurred.")
        // The error code is empty, but the caught exception is passed on as throwable so
        // collectors can inspect it.
        emit(TaskState.Error(code = "", errorMessage = "Exception occurred.", throwable = e))
    }
}

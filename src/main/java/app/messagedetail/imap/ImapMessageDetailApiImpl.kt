/*
 * Implements the message-detail fetches over IMAP sessions borrowed from a pool. The first two
 * methods hand a CommandFactory UID FETCH command and the folder name to the pool's execute
 * helper. They log any failure and return the result unchanged. The byte-array method goes through
 * fetchWithRetry instead and streams the fetched body into an in-memory buffer using 8-bit
 * transfer handling. It pairs the last response update with the collected bytes, and each of its
 * failure results carries an empty byte array.
 */
package app.messagedetail.imap

import app.api.ApiResult
import app.emoji2.CommandFactory
import app.emoji2.ImapSession
import app.emoji2.execute
import app.emoji2.fetchWithRetry
import app.imap.response.Response
import app.imap.response.Update
import email.Header.ContentHeader.ContentTransferEncodingHeader.Mechanism
import http.body.ConnectionPool
import imap.PartialRange
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.last
import logging2.Logger

/**
 * IMAP経由でメール詳細を取得する
 */
class ImapMessageDetailApiImpl : ImapMessageDetailApi {

    override suspend fun getMessages(
        imapSessionPool: ConnectionPool<ImapSession>,
        folderName: String,
        uids: List<Long>
    ): ApiResult<Response> {
        // All UIDs go into one command, so one call covers the whole batch.
        return imapSessionPool.execute(
            CommandFactory.uidFetchForMessageDetailCommand(uids),
            folderName
        )
            .also { result ->
                if (result is ApiResult.Failure) {
                    // Logging is only a side effect, and Success and Failure are both returned to
                    // the caller as is.
                    Logger.Api.log(result.code, result.errorMessage, result.throwable)
                }
            }
    }

    override suspend fun getMessageText(
        imapSessionPool: ConnectionPool<ImapSession>,
        folderRawName: String,
        uid: Long,
        partId: List<Long>,
        partial: PartialRange?
    ): ApiResult<Response> {
        return imapSessionPool.execute(
            CommandFactory.uidFetchForMessageTextCommand(uid, partId, partial),
            folderRawName
        )
            .also { result ->
                if (result is ApiResult.Failure) {
                    Logger.Api.log(result.code, result.errorMessage, result.throwable)
                }
            }
    }

    override suspend fun getMessageTextAsByteArray(
        imapSessionPool: ConnectionPool<ImapSession>,
        folderRawName: String,
        uid: Long,
        partId: List<Long>,
        partial: PartialRange?
    ): Pair<ApiResult<Response>, ByteArray> {
        // Any Throwable inside block other than cancellation becomes a Failure, so errors from the streamed fetch are
        // returned, not thrown.
        val (result, byteArray) = imapSessionPool.fetchWithRetry(
            onFetchSuccess = {
                try {
                    // The buffer is created inside the block, so each run of the block starts with
                    // an empty buffer.
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    // last() collects the whole stream, so the buffer is full before toByteArray
                    // reads it. If no ResponseUpdate arrives, last() throws
                    // NoSuchElementException, and the catch below turns that into a Failure.
                    it.executeOnStreaming(
                        commandGenerator = CommandFactory.uidFetchForMessageTextCommand(uid, partId, partial),
                        mechanism = Mechanism.EIGHT_BIT,
                        outputStream = byteArrayOutputStream,
                        folderName = folderRawName
                    )
                        .filterIsInstance<Update.ResponseUpdate>()
                        .last().let { it.response to byteArrayOutputStream.toByteArray() }
                        .let { (response, byteArray) ->
                            ApiResult.Success(response) to byteArray
                        }
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so that it reaches the coroutine machinery. Without
                    // this, the Throwable catch below would swallow it as a Failure.
                    throw e
                } catch (e: Throwable) {
                    // The exception is kept as the throwable so that it reaches the log below. The
                    // bytes are empty, so a partly filled buffer is never returned.
                    ApiResult.Failure<Response>("", "Exception occurred.", e) to ByteArray(0)
                }
            },
            onFetchFailure = {
                ApiResult.Failure<Response>("", "No ImapSession instance in the pool.") to ByteArray(0)
            }
        )
        // This covers both branches, including the case where the pool has no session.
        if (result is ApiResult.Failure) {
            Logger.Api.log(result.code, result.errorMessage, result.throwable)
        }
        return result to byteArray
    }
}

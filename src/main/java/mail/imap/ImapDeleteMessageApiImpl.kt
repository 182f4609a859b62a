/*
 * Deletes messages by UID in two IMAP steps on a pooled session. The delete command runs against
 * the folder first, and only a Success leads to an expunge on the same folder. Any other result
 * from the first step is passed through unchanged, and a Failure from either step is logged before
 * it is returned.
 */
package mail.imap

import app.api.ApiResult
import app.emoji2.CommandFactory
import app.emoji2.ImapSession
import app.emoji2.execute
import app.imap.response.Response
import http.body.ConnectionPool
import logging2.Logger

class ImapDeleteMessageApiImpl : ImapDeleteMessageApi {
    override suspend fun deleteMessages(
        imapSessionPool: ConnectionPool<ImapSession>,
        folderName: String,
        uids: List<Long>
    ): ApiResult<Response> {
        val command = CommandFactory.deleteMessagesCommand(uids)
        val executionResult = imapSessionPool.execute(
            command = command,
            argument = folderName
        )
        // Deleted messages are only expunged once the delete command succeeded
        val expungeResult = when (executionResult) {
            is ApiResult.Failure,
            is ApiResult.Loading,
            is ApiResult.Empty,
            -> executionResult
            is ApiResult.Success -> {
                val expungeCommand = CommandFactory.expungeCommand()
                imapSessionPool.execute(
                    command = expungeCommand,
                    argument = folderName
                )
            }
        }
        if (expungeResult is ApiResult.Failure) {
            Logger.Api.logError(
                expungeResult.code,
                expungeResult.errorMessage,
                expungeResult.throwable
            )
        }
        // On success the caller gets the expunge result, so a delete that succeeds followed by a
        // failed expunge is still reported as Failure.
        return expungeResult
    }
}

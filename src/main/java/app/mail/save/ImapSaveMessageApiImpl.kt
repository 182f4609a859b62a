/*
 * Saves a message by building an append command with CommandFactory and running it on the session
 * pool.
 */
package app.mail.save

import app.api.ApiResult
import app.emoji2.CommandFactory
import app.emoji2.ImapSession
import app.emoji2.execute
import app.imap.response.Response
import http.body.ConnectionPool
import http.multipart.MimeMessage
import imap.flag.Flag
import logging2.Logger

internal class ImapSaveMessageApiImpl : ImapSaveMessageApi {
    override suspend fun saveMessage(imapSessionPool: ConnectionPool<ImapSession>, folderName: String, message: MimeMessage, flags: List<Flag>): ApiResult<Response> {
        val command = CommandFactory.appendCommand(folderName = folderName, message = message, flags = flags)
        val result = imapSessionPool.execute(command)
        // Failures are logged through Logger.Api but still returned unchanged, so callers decide
        // how to react.
        if (result is ApiResult.Failure) {
            Logger.Api.logError(result.code, result.errorMessage, result.throwable)
        }
        return result
    }
}

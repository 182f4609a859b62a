/*
 * Empties a folder in two commands run through the session pool: first the command from
 * deleteAllMessagesCommand, then an expunge, both against the same raw folder name.
 */
package emptyfolder

import app.api.ApiResult
import app.emoji2.CommandFactory
import app.emoji2.ImapSession
import app.emoji2.execute
import app.imap.response.Response
import http.body.ConnectionPool
import logging2.Logger

class EmptyFolderApiImpl : EmptyFolderApi {
    override suspend fun emptyFolder(
        imapSessionPool: ConnectionPool<ImapSession>,
        folderRawName: String
    ): ApiResult<Response> {

        val deleteCommand = CommandFactory.deleteAllMessagesCommand()
        val deleteResult = imapSessionPool.execute(deleteCommand, folderRawName)

        // A failed first step is logged and returned unchanged, so no expunge is sent.
        if (deleteResult is ApiResult.Failure) {
            Logger.NullLogger.log(deleteResult.code, deleteResult.errorMessage, deleteResult.throwable)
            return deleteResult
        }

        val expungeCommand = CommandFactory.expungeCommand()
        // The expunge result becomes the whole result; a successful delete result is discarded.
        return imapSessionPool.execute(expungeCommand, folderRawName)
    }
}

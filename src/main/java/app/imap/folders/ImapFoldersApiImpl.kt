package app.imap.folders

import app.api.ApiResult
import app.emoji2.CommandFactory
import app.emoji2.ImapSession
import app.emoji2.execute
import app.imap.response.Response
import http.body.ConnectionPool
import logging2.Logger

/**
 * Each method sends one command through the pool, logs any ApiResult.Failure, and still returns it
 * for the caller to handle.
 */
class ImapFoldersApiImpl : ImapFoldersApi {
    override suspend fun deleteFolder(
        imapSessionPool: ConnectionPool<ImapSession>,
        folderName: String
    ): ApiResult<Response> =
        imapSessionPool.execute(CommandFactory.instance.deleteCommand(folderName))
            .also { result ->
                // Failed commands are reported before the result is handed back
                if (result is ApiResult.Failure) {
                    Logger.Api.logError(result.type, result.message, result.cause)
                }
            }

    override suspend fun createFolder(
        imapSessionPool: ConnectionPool<ImapSession>,
        folderName: String
    ): ApiResult<Response> =
        imapSessionPool.execute(CommandFactory.instance.createCommand(folderName))
            .also { result ->
                if (result is ApiResult.Failure) {
                    Logger.Api.logError(result.type, result.message, result.cause)
                }
            }

    /**
     * Folder listing goes through the list-status command, not a separate list call per folder.
     */
    override suspend fun getFolders(imapSessionPool: ConnectionPool<ImapSession>): ApiResult<Response> =
        imapSessionPool.execute(CommandFactory.instance.listStatusCommand())
            .also { result ->
                if (result is ApiResult.Failure) {
                    Logger.Api.logError(result.type, result.message, result.cause)
                }
            }


    /**
     * `also` hands back the same result, so logging never changes what callers receive, success or
     * error.
     */
    override suspend fun renameFolder(
        imapSessionPool: ConnectionPool<ImapSession>,
        targetFolderName: String,
        newFolderName: String
    ): ApiResult<Response> =
        imapSessionPool.execute(CommandFactory.instance.renameCommand(targetFolderName, newFolderName))
            .also { result ->
                if (result is ApiResult.Failure) {
                    Logger.Api.logError(result.type, result.message, result.cause)
                }
            }
}

/*
 * Implements the folder operations by building a command with CommandFactory and running it
 * through the pool's execute extension. The also block only adds a side effect, so each result
 * reaches the caller exactly as execute produced it. No state is kept between calls, so the
 * methods may be called in any order.
 */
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
        imapSessionPool.execute(CommandFactory.deleteCommand(folderName))
            .also { result ->
                // Failed commands are reported before the result is handed back
                if (result is ApiResult.Failure) {
                    Logger.Api.logError(result.code, result.errorMessage, result.throwable)
                }
            }

    /**
     * Same shape as deleteFolder, with a create command built from folderName.
     */
    override suspend fun createFolder(
        imapSessionPool: ConnectionPool<ImapSession>,
        folderName: String
    ): ApiResult<Response> =
        imapSessionPool.execute(CommandFactory.createCommand(folderName))
            .also { result ->
                if (result is ApiResult.Failure) {
                    Logger.Api.logError(result.code, result.errorMessage, result.throwable)
                }
            }

    /**
     * Uses the list-status command, which takes no arguments, so the whole result depends on what
     * the server returns.
     */
    override suspend fun getFolders(imapSessionPool: ConnectionPool<ImapSession>): ApiResult<Response> =
        imapSessionPool.execute(CommandFactory.listStatusCommand())
            .also { result ->
                if (result is ApiResult.Failure) {
                    Logger.Api.logError(result.code, result.errorMessage, result.throwable)
                }
            }


    /**
     * Both names go to renameCommand in this order, and failures are logged the same way as in the
     * other methods.
     */
    override suspend fun renameFolder(
        imapSessionPool: ConnectionPool<ImapSession>,
        targetFolderName: String,
        newFolderName: String
    ): ApiResult<Response> =
        imapSessionPool.execute(CommandFactory.renameCommand(targetFolderName, newFolderName))
            .also { result ->
                if (result is ApiResult.Failure) {
                    Logger.Api.logError(result.code, result.errorMessage, result.throwable)
                }
            }
}

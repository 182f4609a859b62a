/*
 * Implements ImapUidAndDateApi by passing a command generator from CommandFactory, a folder name
 * and a reselect flag to the session pool's execute. Every call goes through the private execute,
 * so failures are logged in one place. fetchAfterUid asks for forced reselection of the folder;
 * fetchByUids, which requests INTERNALDATE for a UID list, does not.
 */
package app.imap3

import app.api.ApiResult
import app.emoji2.CommandFactory
import app.emoji2.Command
import app.emoji2.ImapSession
import app.emoji2.execute
import app.imap.response.Response
import http.body.ConnectionPool
import logging2.Logger

class ImapGetUidAndDateApiImpl : ImapUidAndDateApi {

    // IMAPコマンドを実行し、失敗時はログを出力する
    private suspend fun execute(
        imapSessionPool: ConnectionPool<ImapSession>,
        commandGenerator: () -> Command,
        rawFolderName: String,
        forceReselect: Boolean
    ): ApiResult<Response> {
        val response = imapSessionPool.execute(
            commandGenerator,
            rawFolderName,
            forceReselect
        )

        // A failure is only logged here and is still returned unchanged, so callers handle the
        // error themselves.
        if (response is ApiResult.Failure) {
            Logger.Api.log(response.code, response.errorMessage, response.throwable)
        }

        return response
    }

    override suspend fun fetchAfterUid(
        imapSessionPool: ConnectionPool<ImapSession>,
        rawFolderName: String,
        minimumUid: Long
    ): ApiResult<Response> {
        return execute(
            imapSessionPool,
            CommandFactory.searchHigherUidCommand(minimumUid),
            rawFolderName,
            true
        )
    }

    override suspend fun fetchByUids(
        imapSessionPool: ConnectionPool<ImapSession>,
        rawFolderName: String,
        uids: List<Long>
    ): ApiResult<Response> {
        return execute(
            imapSessionPool,
            CommandFactory.uidFetchInternalDateCommand(uids),
            rawFolderName,
            false
        )
    }
}

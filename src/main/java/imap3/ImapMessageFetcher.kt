/*
 * Runs three IMAP requests for a folder through a pooled session: fetching message data for given
 * UIDs, fetching their internal dates, and searching for the UIDs that match a filter and an
 * optional keyword. Each method builds its command with CommandFactory, hands it and the folder
 * name to the pool's execute extension, and returns that ApiResult as it came, so callers must
 * handle Failure themselves.
 */
package imap3

import app.api.ApiResult
import app.emoji2.CommandFactory
import app.emoji2.ImapSession
import app.emoji2.execute
import app.folder.MailFilter
import app.imap.response.Response
import http.body.ConnectionPool
import logging2.Logger

class ImapMessageFetcher : MessageFetchApi {

    override suspend fun getMessages(
        imapSessionPool: ConnectionPool<ImapSession>,
        folderName: String,
        uids: List<Long>
    ): ApiResult<Response> {
        // The UIDs are built into the command itself, while the folder name travels separately as
        // the execute argument.
        val result = imapSessionPool.execute(
            command = CommandFactory.uidFetchForMessageListCommand(uids),
            argument = folderName
        )
        // A failure goes only to the logger here; it is neither retried nor turned into another
        // result.
        if (result is ApiResult.Failure) {
            Logger.NullLogger.log(result.code, result.errorMessage, result.throwable)
        }
        return result
    }

    override suspend fun getInternalDate(
        imapSessionPool: ConnectionPool<ImapSession>,
        folderName: String,
        uids: List<Long>
    ): ApiResult<Response> {
        val result = imapSessionPool.execute(
            command = CommandFactory.uidFetchInternalDateCommand(uids),
            argument = folderName
        )
        if (result is ApiResult.Failure) {
            Logger.NullLogger.log(result.code, result.errorMessage, result.throwable)
        }
        return result
    }

    override suspend fun getUids(
        imapSessionPool: ConnectionPool<ImapSession>,
        folderName: String,
        filter: MailFilter,
        keyWord: String?
    ): ApiResult<Response> {
        // Only the search reselects the folder before it runs; the two fetches don't pass this flag.
        val result = imapSessionPool.execute(
            command = CommandFactory.uidSearchCommand(filter, keyWord),
            argument = folderName,
            flag = true
        )
        if (result is ApiResult.Failure) {
            Logger.NullLogger.log(result.code, result.errorMessage, result.throwable)
        }
        return result
    }
}

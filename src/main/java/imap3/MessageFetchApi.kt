/*
 * Contract for the IMAP reads that ImapMessageFetcher performs; the session pool is passed in with
 * every call, not held by the implementation.
 */
package imap3

import app.api.ApiResult
import app.emoji2.ImapSession
import app.folder.MailFilter
import app.imap.response.Response
import http.body.ConnectionPool

interface MessageFetchApi {
    suspend fun getMessages(
        imapSessionPool: ConnectionPool<ImapSession>,
        folderName: String,
        uids: List<Long>
    ) : ApiResult<Response>

    suspend fun getInternalDate(
        imapSessionPool: ConnectionPool<ImapSession>,
        folderName: String,
        uids: List<Long>
    ) : ApiResult<Response>

    /**
     * The null default lets callers search by filter alone; Kotlin overrides inherit it, which is
     * why the implementation declares no default of its own.
     */
    suspend fun getUids(
        imapSessionPool: ConnectionPool<ImapSession>,
        folderName: String,
        filter: MailFilter,
        keyWord: String? = null
    ) : ApiResult<Response>
}

/*
 * Declares deleting messages by UID in one named IMAP folder over pooled sessions, returning an
 * ApiResult.
 */
package mail.imap

import app.api.ApiResult
import app.emoji2.ImapSession
import app.imap.response.Response
import http.body.ConnectionPool

interface ImapDeleteMessageApi {

    suspend fun deleteMessages(
        imapSessionPool: ConnectionPool<ImapSession>,
        folderName: String,
        uids: List<Long>
    ): ApiResult<Response>
}

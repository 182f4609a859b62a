/*
 * Declares saving a MIME message into a named IMAP folder with the given flags through a session
 * pool.
 */
package app.mail.save

import app.api.ApiResult
import app.emoji2.ImapSession
import app.imap.response.Response
import http.body.ConnectionPool
import http.multipart.MimeMessage
import imap.flag.Flag

interface ImapSaveMessageApi {
    suspend fun saveMessage(imapSessionPool: ConnectionPool<ImapSession>, folderName: String, message: MimeMessage, flags: List<Flag>): ApiResult<Response>
}

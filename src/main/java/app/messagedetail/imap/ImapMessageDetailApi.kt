/*
 * Declares the IMAP fetches for message details: one for a list of UIDs in a folder, and two that
 * fetch parts of a single message, with an optional partial range that defaults to null.
 */
package app.messagedetail.imap

import app.api.ApiResult
import app.emoji2.ImapSession
import app.imap.response.Response
import http.body.ConnectionPool
import imap.PartialRange

interface ImapMessageDetailApi {
    suspend fun getMessages(
        imapSessionPool: ConnectionPool<ImapSession>,
        folderName: String,
        uids: List<Long>
    ): ApiResult<Response>

    suspend fun getMessageText(
        imapSessionPool: ConnectionPool<ImapSession>,
        folderRawName: String,
        uid: Long,
        partId: List<Long>,
        partial: PartialRange? = null
    ): ApiResult<Response>

    /**
     * Same request as getMessageText, but the result is paired with the fetched body bytes.
     */
    suspend fun getMessageTextAsByteArray(
        imapSessionPool: ConnectionPool<ImapSession>,
        folderRawName: String,
        uid: Long,
        partId: List<Long>,
        partial: PartialRange? = null
    ): Pair<ApiResult<Response>, ByteArray>
}

/*
 * Declares suspend operations that change a flag on, or move, messages selected by UID. Each
 * operation runs through a pooled IMAP session and returns an ApiResult wrapping the server
 * Response.
 */
package app.telsatro

import app.api.ApiResult
import app.emoji2.ImapSession
import app.imap.response.Response
import http.body.ConnectionPool

/**
 * メール処理のインターフェース
 */
interface ImapMessageOperations {
    suspend fun updateFlag(
        imapSessionPool: ConnectionPool<ImapSession>,
        folderName: String,
        uids: List<Long>,
        flagType: String
    ): ApiResult<Response>

    /**
     * The UIDs are taken from sourceFolderName and placed in destinationFolderName.
     */
    suspend fun move(
        imapSessionPool: ConnectionPool<ImapSession>,
        sourceFolderName: String,
        destinationFolderName: String,
        uids: List<Long>
    ): ApiResult<Response>
}

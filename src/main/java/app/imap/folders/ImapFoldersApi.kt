/*
 * Declares suspending IMAP folder operations that each take a session pool and return an ApiResult
 * wrapping the server Response.
 */
package app.imap.folders

import app.api.ApiResult
import app.emoji2.ImapSession
import app.imap.response.Response
import http.body.ConnectionPool

interface ImapFoldersApi {
    suspend fun deleteFolder(imapSessionPool: ConnectionPool<ImapSession>, folderName: String): ApiResult<Response>

    suspend fun createFolder(imapSessionPool: ConnectionPool<ImapSession>, folderName: String): ApiResult<Response>

    /**
     * Takes no folder name; the implementation builds its command without arguments.
     */
    suspend fun getFolders(imapSessionPool: ConnectionPool<ImapSession>): ApiResult<Response>

    suspend fun renameFolder(imapSessionPool: ConnectionPool<ImapSession>, targetFolderName: String, newFolderName: String): ApiResult<Response>
}

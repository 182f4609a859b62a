/*
 * Declares one suspending operation that empties a folder, named by its raw name, through a pool
 * of IMAP sessions.
 */
package emptyfolder

import app.api.ApiResult
import app.emoji2.ImapSession
import app.imap.response.Response
import http.body.ConnectionPool

interface EmptyFolderApi {

    suspend fun emptyFolder(imapSessionPool: ConnectionPool<ImapSession>, folderRawName: String): ApiResult<Response>
}

package app.cyvano

import app.api.ApiResult
import app.emoji2.ImapSession
import app.imap.response.Response
import http.body.ConnectionPool

/**
 * Executes IMAP commands to fetch new mail from the IMAP server.
 */
interface CyvaNoNewMailApi {
  /**
   * Fetches new mail from the given folder, limited by date and minimum UID.
   * The folder is always selected again before the command runs.
   *
   * @param imapSessionPool The [ConnectionPool] to use for retrieving the IMAP session.
   * @param folderName The folder to fetch from.
   * @param since The time to fetch mails since.
   * @param minimumUid The lowest UID to fetch.
   * @return An [ApiResult] containing the [Response] from the server or an error.
   */
  suspend fun fetchNewMail(
    imapSessionPool: ConnectionPool<ImapSession>,
    folderName: String,
    since: Long,
    minimumUid: Long
  ): ApiResult<Response>

  /**
   * Fetches new mail from the IMAP server without naming a folder.
   *
   * @param imapSessionPool The [ConnectionPool] to use for retrieving the IMAP session.
   * @return An [ApiResult] containing the [Response] from the server or an error.
   */
  suspend fun fetchNewMailDefault(imapSessionPool: ConnectionPool<ImapSession>): ApiResult<Response>

  /**
   * Fetches the mails with the given UIDs from the given folder.
   *
   * @param imapSessionPool The [ConnectionPool] to use for retrieving the IMAP session.
   * @param folderName The folder to fetch from.
   * @param uids The list of IMAP UIDs to fetch.
   * @return An [ApiResult] containing the [Response] from the server or an error.
   */
  suspend fun fetchNewMailByUids(
    imapSessionPool: ConnectionPool<ImapSession>,
    folderName: String,
    uids: List<Long>
  ): ApiResult<Response>
}

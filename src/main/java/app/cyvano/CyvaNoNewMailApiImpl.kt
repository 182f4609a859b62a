package app.cyvano

import app.api.ApiResult
import app.emoji2.CommandFactory
import app.emoji2.Command
import app.emoji2.ImapSession
import app.emoji2.execute
import app.imap.response.Response
import http.body.ConnectionPool

/**
 * Implementation of [CyvaNoNewMailApi] that uses [CommandFactory] to create the
 * IMAP commands and executes them, logging failed results.
 */
class CyvaNoNewMailApiImpl : CyvaNoNewMailApi {

  override suspend fun fetchNewMail(
    imapSessionPool: ConnectionPool<ImapSession>,
    folderName: String,
    since: Long,
    minimumUid: Long
  ): ApiResult<Response> {
    // forceReselect is true only here, so the folder is selected again even when the session
    // already has it selected, as the interface promises.
    return execute(
      imapSessionPool,
      CommandFactory.appendWithDateCommand(since, minimumUid),
      folderName,
      forceReselect = true
    )
  }

  override suspend fun fetchNewMailDefault(
    imapSessionPool: ConnectionPool<ImapSession>
  ): ApiResult<Response> {
    // No folder name is passed, so this command runs without selecting a folder first.
    return execute(
      imapSessionPool,
      CommandFactory.listStatusCommand(),
      null,
      forceReselect = false
    )
  }

  override suspend fun fetchNewMailByUids(
    imapSessionPool: ConnectionPool<ImapSession>,
    folderName: String,
    uids: List<Long>
  ): ApiResult<Response> {
    return execute(
      imapSessionPool,
      CommandFactory.uidFetchForNewMessagesCommand(uids),
      folderName,
      forceReselect = false
    )
  }

  /**
   * Executes the provided [commandGenerator] using the given [imapSessionPool].
   *
   * @param imapSessionPool The [ConnectionPool] to use.
   * @param commandGenerator A lambda that returns the [Command] to execute.
   * @param folderName The name of the folder to select, or null.
   * @param forceReselect Whether to force re-selection of the folder.
   * @return An [ApiResult] containing the [Response] or an error.
   */
  private suspend fun execute(
    imapSessionPool: ConnectionPool<ImapSession>,
    commandGenerator: () -> Command,
    folderName: String?,
    forceReselect: Boolean
  ): ApiResult<Response> {
    val result = imapSessionPool.execute(commandGenerator, folderName, forceReselect)

    // Only failures are logged. The result is returned unchanged either way, so callers still see
    // and handle the Failure.
    if (result is ApiResult.Failure) {
        logging2.Logger.NullLogger.log(result.code, result.errorMessage, result.throwable)
    }
    return result
    }
}

/*
 * Implements both message operations. Each builds a command with CommandFactory and runs it on the
 * session pool, passing a folder name as the argument. Any Failure is sent to Logger.NullLogger
 * and then returned unchanged.
 */
package app.telsatro

import app.api.ApiResult
import app.emoji2.CommandFactory
import app.emoji2.ImapSession
import app.emoji2.execute
import app.imap.response.Response
import http.body.ConnectionPool
import logging2.Logger

class ImapUpdateMessageApiImpl : ImapMessageOperations {
    /**
     * メッセージのフラグ変更
     *
     * @param imapSessionPool 接続中のアカウント
     * @return 選択したフォルダのステータス、失敗した場合はエラー
     */
    override suspend fun updateFlag(
        imapSessionPool: ConnectionPool<ImapSession>,
        folderName: String,
        uids: List<Long>,
        flagType: String
    ): ApiResult<Response> {
        // When storeCommand returns null, no session is used, and a Failure with an empty code
        // names the rejected flagType.
        val result = CommandFactory.storeCommand(uids, flagType)?.let {
            imapSessionPool.execute(
                command = it,
                argument = folderName,
            )
        } ?: ApiResult.Failure("", "flagType[$flagType] is invalid.")
        // This logs both the failure from the pool and the invalid-flag failure built above.
        if (result is ApiResult.Failure) {
            Logger.NullLogger.log(result.code, result.errorMessage, result.throwable)
        }
        return result
    }

    /**
     * メッセージの移動
     *
     * @param imapSessionPool 接続中のアカウント
     * @return 選択したフォルダのステータス、失敗した場合はエラー
     */
    override suspend fun move(
        imapSessionPool: ConnectionPool<ImapSession>,
        sourceFolderName: String,
        destinationFolderName: String,
        uids: List<Long>
    ): ApiResult<Response> {
        // Unlike storeCommand, moveCommand is used without a null check, so every move call
        // reaches the pool.
        val result = imapSessionPool.execute(
            command = CommandFactory.moveCommand(uids, destinationFolderName),
            argument = sourceFolderName,
        )

        if (result is ApiResult.Failure) {
            Logger.NullLogger.log(result.code, result.errorMessage, result.throwable)
        }
        return result
    }
}

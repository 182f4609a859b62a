/*
 * Runs IMAP commands on pooled sessions and turns the outcome into ApiResult, retrying only when
 * no session is obtained from the pool.
 */
package app.emoji2

import app.api.ApiResult
import app.imap.response.Response
import http.body.ConnectionPool
import kotlinx.coroutines.delay

/**
 * コマンドの実行
 */
suspend fun ConnectionPool<ImapSession>.execute(
    command: () -> Command,
    argument: String? = null,
    flag: Boolean = false,
): ApiResult<Response> =
    fetchWithRetry(
        onFetchSuccess = {
            runCatching {
                // Any exception thrown by the session becomes a Failure, which is non-null and so
                // is returned at once without another attempt.
                it.execute(
                    commandGenerator = command,
                    folderName = argument,
                    reSelect = flag,
                )
            }.fold(
                onSuccess = { response ->
                    ApiResult.Success(response)
                },
                onFailure = { cause ->
                    ApiResult.Failure(
                        errorMessage = "ImapException occurred.",
                        code = "",
                        throwable = cause,
                    )
                },
            )
        },
        onFetchFailure = {
            ApiResult.Failure(
                errorMessage = "No ImapSession instance in the pool.",
                code = "",
            )
        },
    )

/**
 * プールからの取得とタスクの実行
 * @param onFetchSuccess 接続プールからIImapSessionの取得成功時のタスク
 * @param onFetchFailure 接続プールからIImapSessionの取得失敗時のタスク
 */
suspend fun <R> ConnectionPool<ImapSession>.fetchWithRetry(
    times: Int = 3,
    initialDelay: Long = 5000L,
    factor: Double = 2.0,
    onFetchSuccess: suspend (ImapSession) -> R,
    onFetchFailure: suspend () -> R,
): R {
    var currentDelay = initialDelay
    repeat(times) {
        // A missing session makes the block yield null, as does a null result from onFetchSuccess,
        // and a null result counts as a miss.
        this.fetch {
            when {
                it != null -> onFetchSuccess(it)
                else -> null
            }
        }?.let {
            return it
        }
        // No wait follows the last attempt; with the defaults the waits are 5000 ms and then 10000
        // ms before attempts two and three.
        if (it < times - 1) {
            delay(currentDelay)
            currentDelay = (currentDelay * factor).toLong()
        }
    }
    // Reached only after every attempt has missed.
    return onFetchFailure()
}

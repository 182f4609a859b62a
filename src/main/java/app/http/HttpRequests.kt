/*
 * Thin wrapper that builds GET, POST, DELETE and HEAD requests through one shared Fuel manager,
 * plus an optional debug log.
 */
package app.http

import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.Request as HttpResponse

internal object HttpRequests {

    /**
     * Every request here shares this manager's configuration.
     */
    private val client = FuelManager.instance

    /** デバッグログ出力有効状態. true : 出力有効 / false : 出力無効 */
    private var debugEnabled: Boolean = false

    /**
     * Request is aliased as HttpResponse, but the value is an unsent Fuel request that the caller
     * must still run.
     */
    fun get(
        path: String,
        parameters: List<Pair<String, Any?>>?,
    ): HttpResponse = client.get(
        path = path,
        parameters = parameters,
    )

    fun post(
        path: String,
        parameters: List<Pair<String, Any?>>?,
    ): HttpResponse = client.post(
        path = path,
        parameters = parameters,
    )

    fun delete(
        path: String,
        parameters: List<Pair<String, Any?>>?,
    ): HttpResponse = client.delete(
        path = path,
        parameters = parameters,
    )

    fun head(
        path: String,
        parameters: List<Pair<String, Any?>>?,
    ): HttpResponse = client.head(
        path = path,
        parameters = parameters,
    )

    /**
     * Takes a lambda so the message is only built when logging is enabled.
     */
    fun debugLog(body: () -> String) {
        if (debugEnabled) {
            println(body())
        }
    }

}

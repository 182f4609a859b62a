/*
 * Fetches a JSON string over HTTP on the IO dispatcher with a 5000 ms timeout, returning the body
 * as ApiResult.Success or any caught exception as ApiResult.Failure, which is logged before
 * returning.
 */
package app.api2

import app.api.ApiResult
import com.github.kittinunf.fuel.httpGet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging2.Logger
import java.io.IOException

class AppBehaviorJsonApiImpl: AppBehaviorJsonApi {

    override suspend fun get(
        targetUrl: String
    ) : ApiResult<String> {
        val ret = try {
            val req = withContext(Dispatchers.IO) {
                targetUrl.httpGet()
                    .timeout(5000)
                    .response()
            }
            // The request error from the result is rethrown so the catch below turns it into a
            // Failure.
            val error = req.third.component2()
            if (error != null) {
                throw error
            }
            val json = String(req.second.data, Charsets.UTF_8)
            // A blank body counts as failure even when the request itself succeeded.
            if (json.isBlank()) {
                throw IOException("Json is BLANK!!!!")
            }
            ApiResult.Success(body = json)
        } catch (t: Exception) {
            ApiResult.Failure(
                code = "unknown",
                errorMessage = t.message ?: "Unknown Error",
                throwable = t
            )
        }
        // Only failures are logged; a success is returned without logging.
        if (ret is ApiResult.Failure) {
            Logger.Api.log(
                ret.code,
                ret.errorMessage,
                ret.throwable
            )
        }
        return ret
    }
}

/*
 * Fetches a page with an HTTP GET and returns its body as a string wrapped in ApiResult. The
 * request runs on Dispatchers.IO with a 5000 ms timeout, and a request error or a blank body
 * becomes a Failure with code unknown, which is then passed to Logger.NullLogger.
 */
package html

import app.api.ApiResult
import com.github.kittinunf.fuel.httpGet
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging2.Logger
import java.io.IOException

class ExplanationHtmlApiImpl : ExplanationHtmlApi {

    override suspend fun get(targetUrl: String): ApiResult<String> {
        return targetUrl
            .let {
                try {
                    val (_, response, result) = withContext(Dispatchers.IO) {
                        it.httpGet().timeout(5000).response()
                    }
                    val (_, error) = result
                    if (error != null) throw error
                    // String(ByteArray) decodes with the platform default charset; a body of only
                    // whitespace is rejected on the next line.
                    val html = String(response.data)

                    if (html.isBlank()) throw IOException("HTML is BLANK!!!!")
                    ApiResult.Success(html)
                } catch (e: Exception) {
                    // Rethrowing cancellation lets coroutine cancellation propagate instead of
                    // turning it into a Failure result.
                    if (e is CancellationException) throw e
                    ApiResult.Failure("unknown", e.message ?: "Unknown Error", e)
                }
            }
            .also {
                if (it is ApiResult.Failure) {
                    Logger.NullLogger.log(it.code, it.errorMessage, it.throwable)
                }
            }
    }

}

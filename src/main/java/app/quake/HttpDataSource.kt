/*
 * Fetches the text at one fixed URL with OkHttp and an on-disk response cache in the "http" folder
 * of the app cache directory. The client is built on the first get call and then kept, so later
 * calls reuse its cache. Non-success status codes, missing bodies and transport errors all surface
 * as ServiceException network failures.
 */
package app.quake

import android.content.Context
import app.error.ServiceException
import app.log2.LoggerProvider
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request

class HttpDataSource : DataSource<String> {

    private val cacheDir: File
    private val url: String
    /**
     * Null until the first get call builds the client.
     */
    private var client: OkHttpClient? = null

    constructor(context: Context, url: String) {
        this.url = url
        cacheDir = File(context.cacheDir, "http")
    }

    @Throws(ServiceException::class)
    override fun get(): String {
        val logger = LoggerProvider.logger
        val cl = client ?: newClient(cacheDir).also { client = it }
        try {
            // Accepts a cached response up to 600 seconds old instead of contacting the server.
            val response = cl.newCall(Request.Builder().url(url).cacheControl(CacheControl.Builder().maxAge(600, TimeUnit.SECONDS).build()).build()).execute()

            if (!response.isSuccessful) {
                val statusCode = response.code
                logger.debug("HTTP request failed or empty body, status code: $statusCode")
                response.close()
                // This is caught just below, where it is logged and rethrown unchanged with its
                // status code.
                throw ServiceException.networkFailure(statusCode, null)
            }

            val body = response.body
                ?: throw ServiceException.networkFailure(response.code, null)

            // Reads the whole body into memory as one string.
            val responseText = body.string()
            logger.info("HTTP request success: $url")
            logger.info(responseText)
            body.close()
            return responseText
        } catch (e: Exception) {
            logger.error("Network Request Failed", e)
            if (e is ServiceException) {
                throw e
            }
            // Failures that are not a ServiceException, such as timeouts, get status 0 because no
            // status code was received.
            throw ServiceException.networkFailure(0, e)
        }
    }

    companion object {

        private fun newClient(cacheDir: File): OkHttpClient {
            return OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .followRedirects(true)
                .followSslRedirects(true).apply {
                    // 1 MiB response cache, only if the cache directory is usable
                    if (cacheDir.exists() || cacheDir.mkdirs()) {
                        cache(Cache(cacheDir, 1_048_576L))
                    }
                }.build()
        }
    }
}

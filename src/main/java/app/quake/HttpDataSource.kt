package app.quake

import android.content.Context
import app.error.ServiceException
import app.log2.LoggerProvider
import java.io.File
import java.util.concurrent.TimeUnit
import pu.b0_2
import pu.c_2
import pu.d_2
import pu.z_2

class HttpDataSource : DataSource<String> {

    private val cacheDir: File
    private val url: String
    private var client: z_2? = null

    constructor(context: Context, url: String) {
        this.url = url
        // Response cache lives in an "http" folder under the app cache directory.
        cacheDir = File(context.cacheDir, "http")
    }

    @Throws(ServiceException::class)
    override fun get(): String {
        val logger = LoggerProvider.getLogger()
        // The client is built on first use and reused by later calls.
        val cl = client ?: newClient(cacheDir).also { client = it }
        try {
            val response = cl.d(b0_2.a_2().k(url).c(d_2.a_2().c(600, TimeUnit.SECONDS).a()).b()).i()

            // A non-success status is reported with its code.
            if (!response.s()) {
                val statusCode = response.f()
                logger.debug("HTTP request failed or empty body, status code: $statusCode")
                throw ServiceException.factory.httpError(statusCode, null)
            }

            // A success with no body is also treated as an HTTP error carrying the status code.
            val body = response.a()
                ?: throw ServiceException.factory.httpError(response.f(), null)

            val str = body.g()
            logger.info("HTTP request success: $url")
            logger.info(str)
            body.close()
            return str
        } catch (e: Exception) {
            logger.error("Network Request Failed", e)
            // Errors raised above already carry a status code, so they pass through.
            if (e is ServiceException) {
                throw e
            }
            // Status 0 marks a failure where no HTTP status was received.
            throw ServiceException.factory.httpError(0, e)
        }
    }

    companion object {

        private fun newClient(cacheDir: File): z_2 {
            return z_2.a_2()
                .f(10000L, TimeUnit.MILLISECONDS)
                .N(10000L, TimeUnit.MILLISECONDS)
                .g(true)
                .h(true).apply {
                    // 1 MiB response cache, only if the cache directory is usable
                    if (cacheDir.exists() || cacheDir.mkdirs()) {
                        e(c_2(cacheDir, 1_048_576L))
                    }
                }.d()
        }
    }
}

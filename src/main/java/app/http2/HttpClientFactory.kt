/*
 * Builds OkHttp clients with optional fixed headers. When debug logging is enabled at build time,
 * it also adds a logger that forwards full request and response bodies to the app logger.
 */
package app.http2

import network.Loggers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

internal object HttpClientFactory {

    private class HttpLogger : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            Loggers.logger.logMessage(message)
        }
    }

    private fun createLoggingInterceptor(): Interceptor =
        HttpLoggingInterceptor(HttpLogger()).also {
            it.setLevel(HttpLoggingInterceptor.Level.BODY)
        }

    fun create(headers: Map<String, String>?): OkHttpClient {
        val clientBuilder = OkHttpClient.Builder()

        headers?.let {
            // This is added before the logging interceptor, so logged requests already include
            // these headers.
            clientBuilder.addInterceptor(HeaderInterceptor(it))
        }
        if (Loggers.logger.isDebugEnabled()) {
            clientBuilder.addInterceptor(createLoggingInterceptor())
        }

        return clientBuilder.build()
    }
}

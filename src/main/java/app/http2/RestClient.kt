/*
 * Implements HttpSender with a blocking OkHttp client. Text bodies are encoded to bytes, wrapped
 * with the given media type and posted. execute turns the result into either the body string or
 * one of the HTTP exceptions.
 */
package app.http2

import java.io.InterruptedIOException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class RestClient(private val httpClient: OkHttpClient) : HttpSender {

    constructor(
        headers: Map<String, String>?
    ) : this(HttpClientFactory.create(headers))

    @Throws(HttpException::class)
    private fun postRequest(url: String, body: RequestBody): String? {
        val request = Request.Builder()
            .url(url)
            .post(body)
            .build()
        return execute(request)
    }

    @Throws(HttpException::class)
    private fun execute(request: Request): String? =
        try {
            val response = httpClient.newCall(request).execute()
            val responseBody = response.body
            // Success needs both a 2xx code and a body; string() reads the whole body and returns
            // a non-null string.
            if (response.isSuccessful && null != responseBody) {
                responseBody.string()
            } else {
                throw HttpStatusException(response.code, responseBody?.string())
            }
        } catch (e: Exception) {
            // InterruptedIOException, which includes socket timeouts, passes through unwrapped.
            // HttpException is matched so that the status error thrown above is not wrapped again.
            // Anything else becomes an HttpException with no status code.
            when (e) {
                is InterruptedIOException -> throw e
                is HttpException -> throw e
                else -> throw HttpException(cause = e)
            }
        }

    override fun postText(contentType: String, url: String, body: String): String? {
        // toByteArray encodes the text as UTF-8.
        val bytes = body.toByteArray()
        return postBytes(contentType, url, bytes)
    }

    override fun postBytes(contentType: String, url: String, body: ByteArray): String? {
        // An unparseable contentType gives a null media type, so the body is sent without one.
        val requestBody = body.toRequestBody(contentType.toMediaTypeOrNull())
        return postRequest(url, requestBody)
    }

    override fun release() {
        // Closes idle pooled connections; the client stays usable afterwards.
        httpClient.connectionPool.evictAll()
    }
}

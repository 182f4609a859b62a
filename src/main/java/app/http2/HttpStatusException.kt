/*
 * Raised for a response that was not successful or had no body, carrying its status code and body
 * text.
 */
package app.http2

class HttpStatusException(
    override val statusCode: Int?,
    val body: String? = null,
    cause: Throwable? = null
) : HttpException(statusCode, cause)

/*
 * A base unchecked HTTP error whose statusCode stays null when no response was received, as when
 * RestClient wraps transport exceptions.
 */
package app.http2

open class HttpException(
    open val statusCode: Int? = null,
    cause: Throwable? = null
) : RuntimeException(cause)

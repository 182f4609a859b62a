/*
 * Carries the HTTP code and message, plus the A-Cookie code and message, that
 * ACookieCallbackImpl.onFailure logs.
 */
package app.acookie

data class ACookieError(
    val httpResponseCode: Int?,
    val httpMessage: String?,
    val aCookieResponseCode: Int?,
    val aCookieMessage: String?
)

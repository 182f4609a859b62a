package app.acookie

/**
 * Receives how one A-Cookie lookup ended: exactly one of these is called per fetch.
 */
interface ACookieCallback {
    /** The service answered with a success code. */
    fun onSuccess(response: ACookieResponse)

    /** The service answered, but with a warning code. */
    fun onWarning(response: ACookieResponse)

    /** The lookup failed; response is null when no body could be read. */
    fun onFailure(response: ACookieResponse?, error: ACookieError)
}

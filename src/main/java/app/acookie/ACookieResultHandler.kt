/*
 * Applies the outcome of one fetch to the manager's stores. Success and warning record the ad ID
 * and opt-out sent with the request, and replace the pre-ID when the response has one. They then
 * save the cookie with the response expiry or the default. If saving throws because name, value or
 * WebView cookies are missing, the cookie is cleared and the default expiry is stored. Failure
 * logs the error, records the type and may clear the cookie.
 */
package app.acookie

internal class ACookieResultHandler(
    private val manager: ACookieManager,
    private val element: RequestQueueElement,
    private val gaid: String?,
    private val optOut: Boolean,
) : ACookieCallback {

    override fun onSuccess(response: ACookieResponse) {
        manager.appPref.clear(element.context)
        // Writing null clears TYPE, so the next job reads prevType as its default 0.
        manager.appPref.putString(element.context, "TYPE", null)
        manager.appPref.putString(element.context, "GAID", gaid)
        manager.appPref.putBoolean(element.context, optOut)

        response.preId?.let { preId ->
            manager.preIdPref.clear(element.context)
            manager.preIdPref.putString(element.context, "ACOOKIE_PRE_ID", preId)
        }

        try {
            manager.saveACookie(
                context = element.context,
                name = response.name,
                value = response.value,
                webView = response.webview,
            )
            val expire = response.expire ?: ExpireUtils.getDefaultExpire()
            manager.appPref.putLong(element.context, expire)
        } catch (e: Exception) {
            manager.clearACookie(element.context)
            manager.appPref.putLong(element.context, ExpireUtils.getDefaultExpire())
        }
    }

    override fun onWarning(response: ACookieResponse) {
        manager.appPref.clear(element.context)
        // Unlike onSuccess, the request's type is stored through putInt rather than cleared.
        manager.appPref.putInt(element.context, element.type)
        manager.appPref.putString(element.context, "GAID", gaid)
        manager.appPref.putBoolean(element.context, optOut)

        response.preId?.let { preId ->
            manager.preIdPref.clear(element.context)
            manager.preIdPref.putString(element.context, "ACOOKIE_PRE_ID", preId)
        }

        try {
            manager.saveACookie(
                context = element.context,
                name = response.name,
                value = response.value,
                webView = response.webview,
            )
            val expire = response.expire ?: ExpireUtils.getDefaultExpire()
            manager.appPref.putLong(element.context, expire)
        } catch (e: Exception) {
            manager.clearACookie(element.context)
            manager.appPref.putLong(element.context, ExpireUtils.getDefaultExpire())
        }
    }

    override fun onFailure(response: ACookieResponse?, error: ACookieError) {
        DebugLog.log(
            "Failed to request A-Cookie. " +
                "httpCode=${error.httpResponseCode}, " +
                "httpMessage=${error.httpMessage}, " +
                "aCookieResponseCode=${error.aCookieResponseCode}, " +
                "aCookieMessage=${error.aCookieMessage}",
        )

        manager.appPref.putInt(element.context, element.type)

        // Failing a type 1 or 2 request drops the saved cookie. Type 0 keeps it.
        if (element.type == 1 || element.type == 2) {
            manager.clearACookie(element.context)
        }
        // With an HTTP code of -1 no expiry is written.
        if (error.httpResponseCode != -1) {
            manager.appPref.putLong(
                element.context,
                response?.expire ?: ExpireUtils.getDefaultExpire(),
            )
        }

        response?.preId?.let { preId ->
            manager.preIdPref.clear(element.context)
            manager.preIdPref.putString(element.context, "ACOOKIE_PRE_ID", preId)
        }
    }
}

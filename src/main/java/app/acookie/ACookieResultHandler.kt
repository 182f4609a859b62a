package app.acookie

/**
 * Persists the outcome of one A-Cookie request for the queued element, recording the GAID and
 * opt-out values that were sent with it.
 */
internal class ACookieResultHandler(
    private val manager: ACookieManager,
    private val element: RequestQueueElement,
    private val gaid: String?,
    private val optOut: Boolean,
) : ACookieCallback {

    override fun onSuccess(response: ACookieResponse) {
        // Stored state is wiped first, so nothing from an earlier cookie survives a successful
        // response.
        manager.appPref.clearAll(element.context)
        manager.appPref.setString(element.context, "TYPE", null)
        manager.appPref.setString(element.context, "GAID", gaid)
        manager.appPref.setOptOut(element.context, optOut)

        // A missing preId leaves the previously stored preId untouched.
        response.preId?.let { preId ->
            manager.preIdPref.clearAll(element.context)
            manager.preIdPref.setString(element.context, "ACOOKIE_PRE_ID", preId)
        }

        // saveACookie throws when name, value or webview is null or empty. The stored cookie is
        // then cleared, and the default expiry is still written so the next check has a deadline.
        try {
            manager.saveACookie(
                context = element.context,
                name = response.name,
                value = response.value,
                webView = response.webview,
            )
            val expire = response.expire ?: ExpireUtils.getDefaultExpire()
            manager.appPref.setExpire(element.context, expire)
        } catch (e: Exception) {
            manager.clearACookie(element.context)
            manager.appPref.setExpire(element.context, ExpireUtils.getDefaultExpire())
        }
    }

    override fun onSuccessWithType(response: ACookieResponse) {
        manager.appPref.clearAll(element.context)
        // Unlike onSuccess, this keeps the request type instead of clearing TYPE.
        manager.appPref.setType(element.context, element.type)
        manager.appPref.setString(element.context, "GAID", gaid)
        manager.appPref.setOptOut(element.context, optOut)

        response.preId?.let { preId ->
            manager.preIdPref.clearAll(element.context)
            manager.preIdPref.setString(element.context, "ACOOKIE_PRE_ID", preId)
        }

        try {
            manager.saveACookie(
                context = element.context,
                name = response.name,
                value = response.value,
                webView = response.webview,
            )
            val expire = response.expire ?: ExpireUtils.getDefaultExpire()
            manager.appPref.setExpire(element.context, expire)
        } catch (e: Exception) {
            manager.clearACookie(element.context)
            manager.appPref.setExpire(element.context, ExpireUtils.getDefaultExpire())
        }
    }

    override fun onError(response: ACookieResponse?, error: ACookieError) {
        DebugLog.log(
            "Failed to request A-Cookie. " +
                "httpCode=${error.httpResponseCode}, " +
                "httpMessage=${error.httpMessage}, " +
                "aCookieResponseCode=${error.aCookieResponseCode}, " +
                "aCookieMessage=${error.aCookieMessage}",
        )

        manager.appPref.setType(element.context, element.type)

        // Only types 1 and 2 discard the stored cookie on error. A type 0 failure keeps whatever
        // was saved.
        if (element.type == 1 || element.type == 2) {
            manager.clearACookie(element.context)
        }
        // Expiry is written only when httpResponseCode is not -1. Otherwise the previous EXPIRE
        // stays as it was.
        if (error.httpResponseCode != -1) {
            manager.appPref.setExpire(
                element.context,
                response?.expire ?: ExpireUtils.getDefaultExpire(),
            )
        }

        response?.preId?.let { preId ->
            manager.preIdPref.clearAll(element.context)
            manager.preIdPref.setString(element.context, "ACOOKIE_PRE_ID", preId)
        }
    }
}

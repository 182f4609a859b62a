/*
 * Handles the three outcomes of an A-Cookie fetch started by ACookieController.enqueue, and writes
 * the results into the controller's appPref and preIdPref stores. Success and warning take the
 * same path. Each clears appPref, then records the request type (null on success), the advertising
 * id and its limited flag, and replaces the stored pre-id when one arrives. Each then saves the
 * cookie and its expiry. Failure records the type, drops the cookies for types 1 and 2, and stores
 * an expiry only when the HTTP code is not -1.
 */
package app.acookie

class ACookieCallbackImpl(
    private val cookieManager: ACookieController,
    private val requestElement: RequestQueueElement,
    private val gaid: String,
    private val gaidLimited: Boolean
) : ACookieCallback {
    override fun onSuccess(response: ACookieResponse) {
        val context = requestElement.context
        // Wiping appPref first keeps values from an earlier response from mixing with this one.
        cookieManager.appPref.clear(context)
        cookieManager.appPref.putString(context, "TYPE", null)
        cookieManager.appPref.putString(context, "GAID", gaid)
        cookieManager.appPref.putBoolean(context, gaidLimited)
        // A null preId keeps whatever pre-id was saved before.
        if (response.preId != null) {
            cookieManager.preIdPref.clear(context)
            cookieManager.preIdPref.putString(context, "ACOOKIE_PRE_ID", response.preId)
        }
        try {
            cookieManager.saveACookie(context, response.name, response.value, response.webview)
            val expire = response.expire ?: ExpireUtils.getDefaultExpire()
            cookieManager.appPref.putLong(context, expire)
        } catch (e: Exception) {
            cookieManager.clearCookies(context)
            val expire = ExpireUtils.getDefaultExpire()
            cookieManager.appPref.putLong(context, expire)
        }
    }

    override fun onWarning(response: ACookieResponse) {
        val context = requestElement.context
        cookieManager.appPref.clear(context)
        // Unlike onSuccess, a warning keeps the request type, so TYPE shows which kind of request
        // produced it.
        cookieManager.appPref.putInt(context, requestElement.type)
        cookieManager.appPref.putString(context, "GAID", gaid)
        cookieManager.appPref.putBoolean(context, gaidLimited)
        if (response.preId != null) {
            cookieManager.preIdPref.clear(context)
            cookieManager.preIdPref.putString(context, "ACOOKIE_PRE_ID", response.preId)
        }
        try {
            cookieManager.saveACookie(context, response.name, response.value, response.webview)
            val expire = response.expire ?: ExpireUtils.getDefaultExpire()
            cookieManager.appPref.putLong(context, expire)
        } catch (e: Exception) {
            cookieManager.clearCookies(context)
            val expire = ExpireUtils.getDefaultExpire()
            cookieManager.appPref.putLong(context, expire)
        }
    }

    override fun onFailure(response: ACookieResponse?, error: ACookieError) {
        DebugLog.log(
            "Failed to request A-Cookie. " +
                    "httpCode=${error.httpResponseCode}, " +
                    "httpMessage=${error.httpMessage}, " +
                    "aCookieResponseCode=${error.aCookieResponseCode}, " +
                    "aCookieMessage=${error.aCookieMessage}"
        )
        cookieManager.appPref.putInt(requestElement.context, requestElement.type)
        // Type 0 leaves the saved cookies in place, while a failed type 1 or 2 request removes
        // them.
        if (requestElement.type == 1 || requestElement.type == 2) {
            cookieManager.clearCookies(requestElement.context)
        }
        // A null code also passes this check, since null differs from -1. With -1, no expiry is
        // written here.
        if (error.httpResponseCode != -1) {
            val expire = response?.expire ?: ExpireUtils.getDefaultExpire()
            cookieManager.appPref.putLong(requestElement.context, expire)
        }
        if (response?.preId != null) {
            cookieManager.preIdPref.clear(requestElement.context)
            cookieManager.preIdPref.putString(
                requestElement.context,
                "ACOOKIE_PRE_ID",
                response.preId
            )
        }
    }
}

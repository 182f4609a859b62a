/*
 * Handles the three outcomes of one queued A-Cookie request by writing the result into the
 * manager's stores. The success and fallback handlers both clear the app store, record the
 * advertising ID and opt-out flag, keep any pre-ID, then save the cookie and set an expiry. They
 * differ only in that success blanks TYPE while fallback stores the request's type as priority.
 * The error handler does not clear the app store and only updates priority, expiry and pre-ID.
 */
package app.acookie

class AcookieCallback(
    val manager: AcookieManager,
    val request: RequestQueueElement,
    val gaid: String?,
    val limitAdTracking: Boolean
) : ACookieCallback {
    override fun onAcookieResponse(response: ACookieResponse) {
        val context = request.context
        manager.appPref.clear(context)
        manager.appPref.putString(context, "TYPE", null)
        manager.appPref.putString(context, "GAID", gaid)
        manager.appPref.setLimitAdTracking(context, limitAdTracking)
        // A pre-ID replaces the stored one only when the response carries it; otherwise the old
        // pre-ID is kept.
        response.preId?.let {
            manager.preIdPref.clear(context)
            manager.preIdPref.putString(context, "ACOOKIE_PRE_ID", it)
        }
        try {
            // saveAcookie throws when the name, value or WebView cookie list is null or empty; a
            // missing expire falls back to the current time from Utils.now().
            manager.saveAcookie(context, response.name, response.value, response.webview)
            val expire = response.expire ?: Utils.now()
            manager.appPref.setExpire(context, expire)
        } catch (e: Exception) {
            // Incomplete response: drop the stored A-Cookie and its cookies
            manager.restoreCookies(context)
            manager.appPref.setExpire(context, Utils.now())
        }
    }

    override fun onAcookieFallback(response: ACookieResponse) {
        val context = request.context
        manager.appPref.clear(context)
        manager.appPref.setPriority(context, request.type)
        manager.appPref.putString(context, "GAID", gaid)
        manager.appPref.setLimitAdTracking(context, limitAdTracking)
        response.preId?.let {
            manager.preIdPref.clear(context)
            manager.preIdPref.putString(context, "ACOOKIE_PRE_ID", it)
        }
        try {
            manager.saveAcookie(context, response.name, response.value, response.webview)
            val expire = response.expire ?: Utils.now()
            manager.appPref.setExpire(context, expire)
        } catch (e: Exception) {
            // Incomplete response: drop the stored A-Cookie and its cookies
            manager.restoreCookies(context)
            manager.appPref.setExpire(context, Utils.now())
        }
    }

    override fun onAcookieError(response: ACookieResponse?, error: ACookieError) {
        val context = request.context
        manager.appPref.setPriority(context, request.type)
        // Only OS and post-login requests remove the stored A-Cookie and its WebView cookies on
        // error; other request types keep them.
        if(request.type == AcookieManager.TYPE_OS || request.type == AcookieManager.TYPE_POST_LOGIN) {
            manager.restoreCookies(request.context)
        }
        // An httpResponseCode of -1 skips the expiry update, so the previously stored expiry stays
        // in place.
        if(error.httpResponseCode != -1) {
            val expire = response?.expire ?: Utils.now()
            manager.appPref.setExpire(context, expire)
        }
        if(response != null) {
            response.preId?.let {
                manager.preIdPref.clear(context)
                manager.preIdPref.putString(context, "ACOOKIE_PRE_ID", it)
            }
        }
    }
}

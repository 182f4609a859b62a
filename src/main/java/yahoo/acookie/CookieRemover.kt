package yahoo.acookie

import android.webkit.CookieManager

object CookieRemover {

    // Overwrites the cookie with an empty value that has already expired.
    @JvmStatic
    fun removeCookie(name: String, domain: String, path: String) {
        // Any failure, for example an unavailable WebView, is swallowed and nothing is removed.
        try {
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            cookieManager.setCookie("https://www.portal.example/", "$name=; Expires=Wed, 1 Jan 2020 00:00:00 GMT; Domain=$domain; Path=$path")
        } catch (expected: Exception) {
        }
    }
}

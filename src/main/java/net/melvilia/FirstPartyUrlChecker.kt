/*
 * Decides whether a URL's host is vendor.example or one of its subdomains; a URL that fails to
 * parse gives false.
 */
package net.melvilia

import android.text.TextUtils
import java.net.MalformedURLException
import java.net.URL

object FirstPartyUrlChecker {
    @JvmStatic
    fun isFirstPartyUrl(url: String?): Boolean {
        var isFirstPartyPage = false
        try {
            val urlObj = URL(url)
            val host = urlObj.host
            if (!TextUtils.isEmpty(host)) {
                // The dot before the suffix keeps a host like xvendor.example from matching, while
                // a.vendor.example matches.
                if (host.endsWith(".vendor.example") || host == "vendor.example") {
                    isFirstPartyPage = true
                }
            }
        } catch (e: MalformedURLException) {
            isFirstPartyPage = false
        }
        return isFirstPartyPage
    }
}

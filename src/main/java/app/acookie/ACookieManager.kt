/*
 * Stores and removes the A-Cookie. saveACookie writes the name and value to appPref, gives each
 * WebView cookie string to the platform CookieManager, and merges those strings into a JSON list
 * under COOKIES. clearACookie nulls the name and value, removes every listed cookie through
 * CookieRemover, then drops the list. The constructor holds the stores, queue, flags and token
 * provider that the request job and result handler reach through this instance.
 */
package app.acookie

import android.content.Context
import android.webkit.CookieManager
import yahoo.acookie.AdvertisingIdHelper
import yahoo.acookie.AppContextHolder
import yahoo.acookie.Config
import yahoo.acookie.CookieStore
import yahoo.acookie.CookieRemover
import yahoo.acookie.DebugFlag
import yahoo.acookie.DisabledLoginAuthFlag
import yahoo.acookie.RequestingFlag
import yahoo.acookie.RequestingPriority

@Suppress("LongParameterList")
open class ACookieManager(
    val appContext: AppContextHolder,
    val ackRequest: ACookieProvider,
    val appPref: CookieStore,
    val preIdPref: CookieStore,
    val wvCookie: CookieRemover,
    val reqQueue: Config,
    val gaidInfo: AdvertisingIdHelper,
    val isRequesting: RequestingFlag,
    val requestingPriority: RequestingPriority,
    val loginAccessToken: AccessTokenProvider,
    val isDebug: DebugFlag,
    val isDisabledLoginAuthWhenDebug: DisabledLoginAuthFlag,
) {

    /**
     * Each stored cookie is parsed into name, domain and path, and any missing part is passed as
     * an empty string.
     */
    fun clearACookie(context: Context) {
        appPref.putString(context, "ACOOKIE_NAME", null)
        appPref.putString(context, "ACOOKIE_VALUE", null)

        val cookies: MutableList<String> =
            CookieUtils.parseCookieList(appPref.getString(context, "COOKIES", null))
        cookies.forEach { it ->
            val cookieMap = CookieUtils.parseCookie(it)
            val name = cookieMap["name"] ?: ""
            val domain = cookieMap["domain"] ?: ""
            val path = cookieMap["path"] ?: ""
            // A removal failure is only logged, so the remaining cookies are still removed and
            // COOKIES is still nulled.
            try {
                CookieRemover.removeCookie(name, domain, path)
            } catch (e: Exception) {
                DebugLog.log("Failed to save cookies.")
            }
        }
        appPref.putString(context, "COOKIES", null)
    }

    /**
     * Throws NullPointerException when name, value or webView is null or empty. The checks run in
     * order, so a failure on value leaves the name already written. The result handler undoes this
     * by calling clearACookie on any exception.
     */
    fun saveACookie(context: Context, name: String?, value: String?, webView: List<String>?) {
        name.let {
            if (it.isNullOrEmpty()) throw NullPointerException()
            appPref.putString(context, "ACOOKIE_NAME", it)
        }

        value.let {
            if (it.isNullOrEmpty()) throw NullPointerException()
            appPref.putString(context, "ACOOKIE_VALUE", it)
        }

        webView.let {
            if (it.isNullOrEmpty()) throw NullPointerException()

            it.forEach { cookie ->
                try {
                    val cookieManager: CookieManager = CookieManager.getInstance()
                    cookieManager.setAcceptCookie(true)
                    cookieManager.setCookie("https://www.weltalin.co.jp/", cookie)
                } catch (e: Exception) {
                    DebugLog.log("Failed to set Cookie.")
                }
            }

            val cookies = CookieUtils.parseCookieList(appPref.getString(context, "COOKIES", null))
            // A cookie that indexOfCookie finds, say at index 2, replaces entry 2, and one
            // reported as -1 is appended.
            it.forEach { cookie: String ->
                val index: Int = CookieUtils.indexOfCookie(cookies, cookie)
                if (index == -1) {
                    cookies.add(cookie)
                } else {
                    cookies[index] = cookie
                }
            }

            val json = CookieUtils.toJsonString(cookies)
            // An empty or null JSON result leaves the previous COOKIES value in place.
            json.let { s: String? ->
                if (s.isNullOrEmpty()) {
                    return@let
                }
                appPref.putString(context, "COOKIES", s)
            }
        }
    }
}

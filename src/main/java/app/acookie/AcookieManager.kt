/*
 * Keeps the stored A-Cookie and its WebView cookies in step. saveAcookie writes the name and value
 * into appPref, sets each cookie in the platform CookieManager, and merges the cookies into a JSON
 * list under COOKIES, matched by name, domain and path. restoreCookies walks that list to remove
 * each cookie through wvCookie, then blanks all three keys. AcookieCallback calls saveAcookie
 * first and falls back to restoreCookies when it throws.
 */
package app.acookie

import android.content.Context
import android.webkit.CookieManager
import yahoo.acookie.AdvertisingIdHelper
import yahoo.acookie.ACookieClient
import yahoo.acookie.AppContextHolder
import yahoo.acookie.Config
import yahoo.acookie.CookieRemover
import yahoo.acookie.CookieStore
import yahoo.acookie.DebugFlag
import yahoo.acookie.DisabledLoginAuthFlag
import app.acookie.AccessTokenProvider
import yahoo.acookie.RequestingFlag
import yahoo.acookie.RequestingPriority

class AcookieManager(
    val appContext: AppContextHolder,
    val ackRequest: ACookieClient,
    val appPref: CookieStore,
    val preIdPref: CookieStore,
    val wvCookie: CookieRemover,
    val reqQueue: Config,
    val gaidInfo: AdvertisingIdHelper,
    val isRequesting: RequestingFlag,
    val requestingPriority: RequestingPriority,
    val loginAccessToken: AccessTokenProvider,
    val isDebug: DebugFlag,
    val isDisabledLoginAuthWhenDebug: DisabledLoginAuthFlag
) {
    fun restoreCookies(context: Context) {
        appPref.putString(context, "ACOOKIE_NAME", null)
        appPref.putString(context, "ACOOKIE_VALUE", null)

        val cookies = appPref.getString(context, "COOKIES", null)
            .let { CookieUtils.parseCookieList(it) }
        cookies.forEach {
            val pair = CookieUtils.parseCookie(it)
            // Missing attributes become empty strings, so removal still runs for a cookie without
            // Domain or Path.
            val name = pair["name"] ?: ""
            val domain = pair["domain"] ?: ""
            val path = pair["path"] ?: ""
            // A failed removal is ignored, so the remaining cookies are still removed and COOKIES
            // is still cleared.
            try {
                wvCookie.removeCookie(name, domain, path)
            } catch (e: Exception) {
            }
        }
        appPref.putString(context, "COOKIES", null)
    }

    @Throws(NullPointerException::class)
    fun saveAcookie(context: Context, name: String?, value: String?, cookies: List<String>?) {
        // Checks are interleaved with writes, so an empty value throws after ACOOKIE_NAME is
        // already stored; AcookieCallback catches this and runs restoreCookies, which blanks the
        // partial write.
        if (name.isNullOrEmpty()) throw NullPointerException()
        appPref.putString(context, "ACOOKIE_NAME", name)
        if (value.isNullOrEmpty()) throw NullPointerException()
        appPref.putString(context, "ACOOKIE_VALUE", value)
        if (cookies.isNullOrEmpty()) throw NullPointerException()
        cookies.forEach {
            try {
                CookieManager.getInstance().apply {
                    setAcceptCookie(true)
                    setCookie("https://www.weltalin.co.jp/", it)
                }
            } catch (e: Exception) {
            }
        }
        val oldCookies = appPref.getString(context, "COOKIES", null)
            .let { CookieUtils.parseCookieList(it) }
        // A cookie with the same name, domain and path replaces the old entry, and any other
        // cookie is appended; for example, old [a=1; Path=/] plus new a=2; Path=/ gives [a=2;
        // Path=/].
        cookies.forEach {
            val index = CookieUtils.indexOfCookie(oldCookies, it)
            if (index == -1) {
                oldCookies.add(it)
            } else {
                oldCookies[index] = it
            }
        }
        val cookieJsonStr = CookieUtils.toJsonString(oldCookies)
        // A null or empty JSON string leaves the previous COOKIES value untouched.
        if (!cookieJsonStr.isNullOrEmpty()) appPref.putString(
            context,
            "COOKIES",
            cookieJsonStr
        )
    }

    companion object {
        const val TYPE_OS = 1
        const val TYPE_POST_LOGIN = 2
    }

}

/*
 * Coordinates A-Cookie requests. init wires up the app lifecycle and consent callbacks, enqueue
 * runs fetches one at a time through a shared queue, and saveACookie and clearCookies keep the
 * stored cookie state and the WebView in step. requestingPriority and isRequesting are shared
 * state: enqueue drops requests below the priority in flight, and it drains the queue only when no
 * request is marked active. Each fetch hands back an ACookieCallbackImpl bound to this controller,
 * which then calls saveACookie or clearCookies depending on the outcome.
 */
package app.acookie

import android.app.Application
import android.content.Context
import android.webkit.CookieManager
import yahoo.acookie.ACookieClient
import yahoo.acookie.AdvertisingIdHelper
import yahoo.acookie.AppContextHolder
import yahoo.acookie.Config
import yahoo.acookie.CookieRemover
import yahoo.acookie.CookieStore
import yahoo.acookie.DebugFlag
import yahoo.acookie.DisabledLoginAuthFlag
import yahoo.acookie.Registry
import yahoo.acookie.RequestingFlag
import yahoo.acookie.RequestingPriority

/**
 * Every collaborator is a public property, so callbacks built with this instance reach the same
 * stores and flags.
 */
class ACookieController(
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
    val loginObserver: Registry,
    val isDebug: DebugFlag,
    val isDisabledLoginAuthWhenDebug: DisabledLoginAuthFlag
) {
    /**
     * Nulls the stored name and value, then removes every cookie recorded in the COOKIES list, and
     * finally nulls that list itself.
     */
    fun clearCookies(context: Context) {
        appPref.putString(context, "ACOOKIE_NAME", null)
        appPref.putString(context, "ACOOKIE_VALUE", null)
        for (cookie in CookieUtils.parseCookieList(appPref.getString(context, "COOKIES", null))) {
            val cookieMap = CookieUtils.parseCookie(cookie)
            // A missing name, domain or path is passed on as an empty string; the cookie is not
            // skipped.
            val name = cookieMap["name"] ?: ""
            val domain = cookieMap["domain"] ?: ""
            val path = cookieMap["path"] ?: ""
            try {
                wvCookie.removeCookie(name, domain, path)
            } catch (exception: Exception) {
                DebugLog.log("Failed to save cookies.")
            }
        }
        appPref.putString(context, "COOKIES", null)
    }

    /**
     * @throws NullPointerException
     */
    fun saveACookie(context: Context, name: String?, value: String?, webview: List<String>?) {
        // Each field is checked just before it is written, so an empty value leaves the name
        // already stored. Callers catch the exception and call clearCookies.
        if (name.isNullOrEmpty()) {
            throw NullPointerException()
        }
        appPref.putString(context, "ACOOKIE_NAME", name)

        if (value.isNullOrEmpty()) {
            throw NullPointerException()
        }
        appPref.putString(context, "ACOOKIE_VALUE", value)

        if (webview == null || webview.isEmpty()) {
            throw NullPointerException()
        }
        // Each cookie string is set on the platform CookieManager separately. A failure on one is
        // logged and the rest are still tried.
        for (cookie in webview) {
            try {
                val cookieManager = CookieManager.getInstance()
                cookieManager.setAcceptCookie(true)
                cookieManager.setCookie("https://www.portal.example/", cookie)
            } catch (exception: Exception) {
                DebugLog.log("Failed to set Cookie.")
            }
        }

        val cookieList = CookieUtils.parseCookieList(appPref.getString(context, "COOKIES", null))
        // Merges into the saved list. A cookie that CookieUtils.indexOfCookie finds replaces the
        // entry in place, and any other is appended. For example, saved [a, b] with incoming [b2,
        // c], where b2 matches b, becomes [a, b2, c].
        for (cookie in webview) {
            val i = CookieUtils.indexOfCookie(cookieList, cookie)
            if (i == -1) {
                cookieList.add(cookie)
            } else {
                cookieList[i] = cookie
            }
        }
        val cookiesStr = CookieUtils.toJsonString(cookieList)
        // An empty serialised result leaves the previous COOKIES value untouched.
        if (!cookiesStr.isNullOrEmpty()) {
            appPref.putString(context, "COOKIES", cookiesStr)
        }
    }

    fun init(input : InitInput) {
        DebugLog.isDebug = input.isDebug
        val context = input.applicationContext
        // These settings are applied before the Application check, so they hold even when
        // registration is skipped.
        appContext.context = input.applicationContext
        isDebug.enabled = input.isDebug
        isDisabledLoginAuthWhenDebug.enabled = input.isDisabledLoginAuthWhenDebug
        // The lifecycle and consent callbacks need an Application; any other Context only logs.
        if (context is Application) {
            context.registerActivityLifecycleCallbacks(ActivityLifecycleHandler(this, context))
            val callback1 = ConsentCheckLambda(this, context)
            val callback2 = ConsentAcceptLambda(this, context)
            val callback3 = ConsentRejectLambda(this, context)
            loginObserver.register(callback1, callback2, callback3)
            DebugLog.log("Initialized. isDebug=${input.isDebug}")
        } else {
            DebugLog.log(
                "Failed to init YJACookieLibrary because context is not Application."
            )
        }
    }

    fun enqueue(element: RequestQueueElement) {
        // リクエスト優先度判定
        if (requestingPriority.priority > element.priority) {
            // リクエスト中のリクエストの優先度が高い場合は無視
            DebugLog.log("Canceled new request because of priority.")
            return
        }
        // The element is queued before the busy check, so a request arriving during a fetch waits
        // for the running loop to drain it.
        reqQueue.offer(element)

        // すでにリクエスト中の場合は何もしない
        if (isRequesting.value) {
            DebugLog.log(
                "Canceled new request because another request exists."
            )
            return
        }
        // Takes one element at a time and marks its priority and the busy flag for the duration of
        // its fetch.
        while (reqQueue.queue.peek() != null) {
            val current = reqQueue.poll() ?: return
            requestingPriority.priority = current.priority
            isRequesting.value = true // リクエスト中フラグON
            try {
                appPref.putString(
                    current.context,
                    "EXPIRE",
                    null
                )
            } catch (e: Exception) {
                // If the EXPIRE write throws, the cookies are cleared, the shared state is reset
                // and the next element is processed.
                clearCookies(current.context)
                requestingPriority.priority = -1
                isRequesting.value = false
                continue
            }
            appPref.clear(current.context)
            preIdPref.clear(current.context)
            val acookieValue = appPref.getString(
                current.context,
                "ACOOKIE_VALUE",
                ""
            )
            val preId =
                preIdPref.getString(current.context, "ACOOKIE_PRE_ID", null)

            // LAT判定
            val gaid = gaidInfo.getAdvertisingId(current.context) ?: ""
            val gaidLimited = gaidInfo.getOptOut(current.context) ?: false

            // ログイン判定
            val accessToken =
                if (loginAccessToken.isAccessTokenExpired(current.context)) null else loginAccessToken.getAccessToken(current.context)

            val autoAddRemove = isDebug.enabled
            val isDisabledLoginAuth = isDisabledLoginAuthWhenDebug.enabled

            ackRequest.fetch(
                current.context,
                acookieValue,
                preId,
                gaid,
                gaidLimited,
                accessToken,
                current.type,
                current.priority,
                autoAddRemove,
                isDisabledLoginAuth,
                ACookieCallbackImpl(this, current, gaid, gaidLimited)
            )
            // The shared state is reset as soon as fetch returns, before the next queued element
            // is taken.
            requestingPriority.priority = -1
            isRequesting.value = false // リクエスト中フラグOFF
        }
    }
}

package start

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.RoboCookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import java.net.HttpURLConnection
import java.net.URL
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCookieManager
import org.robolectric.util.ReflectionHelpers

/**
 * The host's browser part, which Robolectric lacks (its WebView fetches nothing): fetches what a WebView was told to
 * load, or what the app opened in a browser outside it, from the stand-ins; hands a redirect to one of the app's own
 * schemes back as Android would (to the WebView's client, or as an intent); keeps each page's text for the screen.
 * It is installed as the device's browser app (Chrome, which offers Custom Tabs: start/BrowserTabs), which links and
 * sign-in pages (AppAuth) resolve to.
 */
class Browser(private val context: Context) {
    private val loaded = WeakHashMap<WebView, String>()

    /** The text of the page each WebView shows. */
    val pages = WeakHashMap<WebView, String>()

    /** The links (text to address) of the page each WebView shows. */
    private val links = WeakHashMap<WebView, Map<String, String>>()

    /** Taps the link [text] of a shown page: the WebView's client may take it over, as Android asks it, else it loads. */
    fun follow(root: View, text: String): Boolean {
        val view = pages.keys.firstOrNull { it.isShown && generateSequence(it as View) { v -> v.parent as? View }.none(::offPage) && it.rootView == root.rootView && links[it]?.containsKey(text) == true } ?: return false
        val url = URL(URL(loaded[view]), links[view]!![text]!!.replace("&amp;", "&")).toString()
        if (shadowOf(view).webViewClient?.shouldOverrideUrlLoading(view, request(url, redirect = false)) != true) view.loadUrl(url)
        return true
    }

    /** Loads what each WebView under [root] (shown or not, as Android's load) was last told to load; true when one was. */
    fun loadWebViews(root: View): Boolean {
        if (root is WebView) {
            // HTML that the app hands the web view itself (loadDataWithBaseURL) shows as it is.
            shadowOf(root).lastLoadDataWithBaseURL?.data?.takeIf { shadowOf(root).lastLoadedUrl == null }?.let { pages[root] = text(it) }
            val url = shadowOf(root).lastLoadedUrl ?: return false
            if (loaded[root] == url) return false
            loaded[root] = url
            load(root, url)
            return true
        }
        return (root as? ViewGroup)?.let { g -> (0 until g.childCount).map { loadWebViews(g.getChildAt(it)) }.any { it } } ?: false
    }

    private fun load(view: WebView, start: String) {
        val client = shadowOf(view).webViewClient
        if (start.startsWith("file:///android_asset/")) {
            pages[view] = text(context.assets.open(start.removePrefix("file:///android_asset/")).bufferedReader().readText())
            client?.onPageFinished(view, start)
            return
        }
        if (!start.startsWith("http")) return
        var url = start
        client?.onPageStarted(view, url, null)
        repeat(10) {
            val (status, location, body) = fetch(url)
            if (location == null) {
                println("browser: $url -> $status")
                pages[view] = text(body)
                links[view] = Regex("(?is)<a [^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>").findAll(body)
                    .associate { text(it.groupValues[2]) to it.groupValues[1] }
                client?.onPageFinished(view, url)
                return
            }
            url = if (location.startsWith("/")) URL(URL(url), location).toString() else location
            println("browser: redirect to $url")
            // A redirect is a navigation the client may take over, as Android asks it; one to an app's scheme
            // that it leaves to the WebView starts as a page there (which then fails to load).
            if (client?.shouldOverrideUrlLoading(view, request(url, redirect = true)) == true) return
            if (!url.startsWith("http")) return client?.onPageStarted(view, url, null) ?: Unit
        }
    }

    /**
     * Opens [start] as a browser outside the app: follows its redirects and returns the intent that a redirect to
     * one of the app's own schemes makes, or null when the browser ends on a page (whose text it prints).
     */
    fun open(start: String): Intent? {
        var url = start
        repeat(10) {
            val (status, location, body) = fetch(url, webView = false)
            if (location == null) {
                println("browser: $url -> $status")
                text(body).lines().forEach { println("  browser| $it") }
                return null
            }
            url = if (location.startsWith("/")) URL(URL(url), location).toString() else location
            println("browser: redirect to $url")
            if (!url.startsWith("http")) {
                return Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE).setPackage(context.packageName)
            }
        }
        return null
    }

    private fun fetch(url: String, webView: Boolean = true): Triple<Int, String?, String> {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        // A web view's request carries the cookies the app's web views hold for the page.
        if (webView) CookieManager.getInstance().getCookie(url)?.let { connection.setRequestProperty("Cookie", it) }
        return try {
            val status = connection.responseCode
            val body = (if (status < 400) connection.inputStream else connection.errorStream)?.use { String(it.readBytes()) }.orEmpty()
            Triple(status, connection.getHeaderField("Location")?.takeIf { status in 300..399 }, body)
        } catch (e: java.io.IOException) {
            println("browser: $url -> $e")
            Triple(-1, null, "")
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        /** Installs this browser as the device's browser app (StartApplication does, before the app starts). */
        fun install(context: Context) {
            ReflectionHelpers.setStaticField(ShadowCookieManager::class.java, "cookieManager", DomainCookieManager())
            val app = ComponentName("com.android.chrome", "com.google.android.apps.chrome.Main")
            val pm = shadowOf(context.packageManager)
            pm.installPackage(PackageInfo().apply {
                packageName = app.packageName
                versionName = "120.0.6099.230"
                applicationInfo = ApplicationInfo().apply { packageName = app.packageName }
                signatures = arrayOf(Signature("00"))
            })
            pm.addActivityIfNotPresent(app)
            pm.addIntentFilterForActivity(app, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addCategory(Intent.CATEGORY_BROWSABLE)
                addDataScheme("http")
                addDataScheme("https")
            })
            BrowserTabs.install(context, app.packageName)
        }
    }

    private fun request(url: String, redirect: Boolean) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = redirect
        override fun hasGesture() = !redirect
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    /** A page's text: no scripts, styles or tags, one line a block. */
    private fun text(html: String): String =
        html.replace(Regex("(?is)<(script|style|head)[^>]*>.*?</\\1>"), "")
            .replace(Regex("(?i)<(br|p|div|li|h[1-6]|tr|title)[^>]*>"), "\n").replace(Regex("<[^>]*>"), "")
            .replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&")
            .lines().map { it.trim() }.filter { it.isNotEmpty() }.joinToString("\n")

    /**
     * The web views' cookie store as Android keeps it: a cookie set with a Domain attribute goes to every host of that
     * domain (Robolectric's store keeps each cookie for the host it was set for only); an empty value removes it.
     */
    private class DomainCookieManager : RoboCookieManager() {
        /** "domain name" -> value. */
        private val domains = ConcurrentHashMap<String, String>()

        override fun setCookie(url: String, value: String) {
            super.setCookie(url, value)
            val domain = Regex("(?i);\\s*domain=\\.?([^;\\s]+)").find(value)?.groupValues?.get(1)?.lowercase() ?: return
            val key = domain + " " + value.substringBefore('=').trim()
            value.substringBefore(';').substringAfter('=', "").trim().let { if (it.isEmpty()) domains.remove(key) else domains[key] = it }
        }

        override fun getCookie(url: String): String? {
            val host = runCatching { URL(url).host.lowercase() }.getOrDefault("")
            val more = domains.filterKeys { k -> k.substringBefore(' ').let { host == it || host.endsWith(".$it") } }.map { "${it.key.substringAfter(' ')}=${it.value}" }
            return (super.getCookie(url)?.split("; ").orEmpty() + more).distinct().joinToString("; ").ifEmpty { null }
        }

        override fun removeAllCookies(callback: android.webkit.ValueCallback<Boolean>?) {
            domains.clear()
            super.removeAllCookies(callback)
        }
    }
}

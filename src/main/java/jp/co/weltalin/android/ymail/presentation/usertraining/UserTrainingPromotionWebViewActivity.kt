/*
 * Shows a web page from the launching intent's data URI in a WebView, with an action-bar title, a
 * progress spinner and overlay layers for load errors and lost network. onCreate sets up the
 * WebView, builds the domain and URL allow lists from resources plus intent extras, and then loads
 * the intent URI. Each link the page follows goes through shouldOverrideUrl. It drops repeated
 * taps, lets allow-listed pages load in place or sends non-http links to another app, and blocks
 * the rest. The WebViewClient callbacks set the spinner and the two error flags that updateTitle
 * reads.
 */
package jp.co.weltalin.android.ymail.presentation.usertraining

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.view.ActionMode

import app.mail.util.AppUtils
import app.mail.util.WebUtils

import java.net.URISyntaxException
import java.util.Date

import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailBaseActionBarActivity
import jp.co.weltalin.android.ymail.nativeapp.view.TextSelectionActionModeCallback

/**
 * 「ユーザートレーニング促進Webビュー」画面
 */
class UserTrainingPromotionWebViewActivity : YMailBaseActionBarActivity() {
    /**
     * Assigned inside configureWebView, which onCreate calls before any other method here touches
     * this field.
     */
    lateinit var webView: WebView
    private var pageTitle: String? = null
    /**
     * True only while the error layer is shown. It is set from setViewVisibility's result, so it
     * stays false if the layout has no such view.
     */
    private var errorViewVisible = false
    private var noNetworkViewVisible = false
    private var lastUrl: String? = null
    /**
     * Epoch millis of the last navigation that shouldOverrideUrl accepted. Zero means none yet,
     * which turns off the repeat-tap check.
     */
    private var lastNavigationTime: Long = 0
    private var allowedDomains: Array<String> = emptyArray()
    private var allowedUrls: Array<String> = emptyArray()
    /**
     * Replaced in onCreate by the intent extra, which may be null. checkAllowedUrl handles null as
     * "no browser-only domains".
     */
    private var startBrowserDomains: Array<String>? = emptyArray()

    override fun getScreen(): Screen {
        return Screen.UserTrainingPromotionWebView
    }

    /**
     * Logs an event only when the intent data is a hierarchical URI with a host. That host is sent
     * as the event label.
     */
    override fun sendBackHomeLog() {
        val intent = intent ?: return
        val uri = intent.data ?: return
        if (!AppUtils.isHierarchicalUri(uri)) {
            return
        }
        val host = uri.host ?: return
        Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(
                screen,
                "back_button_home_area_in_webview",
                "view",
                host,
                null,
                true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableHomeUp()
        setContentView(R.layout.activity_usertraining_promotion_webview)
        // The WebView is set up before the allow lists are built and before loadIntentUrl runs, so
        // the field and the lists are ready for the first load.
        val webView = findViewById<View>(R.id.webview) as WebView
        configureWebView(webView)
        pageTitle = webView.title
        // Resource entries come first and extras are appended. A missing extra adds nothing, so
        // the resource list alone applies.
        allowedDomains = resources.getStringArray(R.array.allowed_external_site_domains)
            .plus(intent.getStringArrayExtra(EXTRA_ALLOWED_DOMAINS) ?: emptyArray())
        allowedUrls = resources.getStringArray(R.array.allowed_external_site_urls)
            .plus(intent.getStringArrayExtra(EXTRA_ALLOWED_URLS) ?: emptyArray())
        startBrowserDomains = intent.getStringArrayExtra(EXTRA_START_BROWSER_DOMAINS)
        loadIntentUrl()
    }

    override fun onDestroy() {
        WebUtils.destroyWebView(webView, true)
        super.onDestroy()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Only a tracked, uncanceled back release is handled. The WebView's history is walked back
        // first, and the activity finishes only when no history is left. The event is consumed in
        // both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking && !event.isCanceled) {
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                finish()
            }
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        pauseWebView()
    }

    override fun onResume() {
        super.onResume()
        resumeWebView()
    }

    override fun onSupportActionModeStarted(mode: ActionMode) {
        super.onSupportActionModeStarted(mode)
        // The callback is built only to apply its menu theme to the newly started action mode.
        val callback = TextSelectionActionModeCallback(this, null, currentAccountOrDummy.accountName)
        callback.applyMenuTheme(mode.menu)
    }

    private fun pauseWebView() {
        // The cookie sync manager can be null, so syncing is stopped only when one exists.
        // pauseTimers then pauses WebView timers for the whole process, not only this view.
        val cookieSyncManager = WebUtils.getCookieSyncManager()
        if (cookieSyncManager != null) {
            cookieSyncManager.stopSync()
        }
        webView.pauseTimers()
    }

    private fun resumeWebView() {
        val cookieSyncManager = WebUtils.getCookieSyncManager()
        if (cookieSyncManager != null) {
            cookieSyncManager.startSync()
        }
        webView.resumeTimers()
    }

    /**
     * Title priority: a non-empty pageTitle wins. If it is empty and an error or no-network layer
     * is up, the title is blanked. Otherwise the page's own title is used when it is non-empty and
     * differs from the current action-bar title.
     */
    private fun updateTitle(webView: WebView?) {
        if (webView == null || actionBar == null) {
            return
        }
        val originalTitle = pageTitle
        if (!TextUtils.isEmpty(originalTitle)) {
            setTitleText(originalTitle)
            return
        }
        if (errorViewVisible or noNetworkViewVisible) {
            setTitleText("")
            return
        }
        val controllerTitle: CharSequence? = actionBar.title
        val temporaryTitle = webView.title
        if (!TextUtils.isEmpty(temporaryTitle)) {
            if (temporaryTitle != controllerTitle) {
                setTitleText(temporaryTitle)
            }
        }
    }

    /**
     * An empty or null title blanks the action bar. An empty or null url loads nothing.
     */
    private fun setTitleAndLoadUrl(title: String?, url: String?) {
        if (!TextUtils.isEmpty(title)) {
            setTitleText(title)
        } else {
            setTitleText("")
        }
        if (!url.isNullOrEmpty()) {
            webView.loadUrl(url)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView(webView: WebView) {
        val ws = webView.settings
        this.webView = webView
        webView.settings.userAgentString = userAgent
        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        webView.webViewClient = createWebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                handleProgress(view, newProgress)
            }
        }
        ws.builtInZoomControls = true
        ws.setSupportZoom(true)
        ws.javaScriptEnabled = true
        ws.javaScriptCanOpenWindowsAutomatically = true
        ws.saveFormData = true
        ws.cacheMode = WebSettings.LOAD_DEFAULT
        ws.databaseEnabled = true
        ws.domStorageEnabled = true
        ws.useWideViewPort = true
        ws.loadWithOverviewMode = true
        ws.displayZoomControls = false
        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        webView.setInitialScale(0)
        WebUtils.enableSoftwareLayer(webView)
    }

    /**
     * Cookies are flushed only when a page reports 100 percent. The returned true is not used by
     * the chrome client.
     */
    fun handleProgress(view: WebView?, newProgress: Int): Boolean {
        if (newProgress == 100) {
            WebUtils.flushCookies()
        }
        return true
    }

    /**
     * Returns the requested state when the view exists and false when it does not. Callers store
     * the result directly as their visibility flag.
     */
    private fun setViewVisibility(visible: Boolean, viewId: Int): Boolean {
        val row = findViewById<View>(viewId) ?: return false
        if (visible) {
            row.visibility = View.VISIBLE
        } else {
            row.visibility = View.GONE
        }
        return visible
    }

    /**
     * The guard skips re-showing a layer that is already visible. onPageStarted clears the flag on
     * every new page.
     */
    private fun showErrorView() {
        if (errorViewVisible) {
            return
        }
        errorViewVisible = setViewVisibility(true, R.id.webview_layer_error)
    }

    private fun setProgressVisible(visible: Boolean) {
        val progressBar = findViewById<View>(R.id.progress_circular) ?: return
        if (visible) {
            progressBar.visibility = View.VISIBLE
        } else {
            progressBar.visibility = View.GONE
        }
    }

    private fun showNoNetworkView() {
        if (noNetworkViewVisible) {
            return
        }
        noNetworkViewVisible = setViewVisibility(true, R.id.webview_layer_no_network)
    }

    /**
     * Returns true only if another app's activity was actually started. A URI that cannot be
     * parsed, an http URL, a link no activity resolves, or a link this app itself resolves all
     * return false, and the WebView then loads the link in place.
     */
    private fun startExternalActivity(url: String?): Boolean {
        val intent: Intent
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
        } catch (e: URISyntaxException) {
            return false
        }
        if (WebUtils.isHttpUrl(url)) {
            return false
        }
        val context: Context = this
        val packageManager = packageManager
        val resolves: List<ResolveInfo>
        // BROWSABLE is added, and the explicit component and selector are removed, so the parsed
        // intent can reach only activities that accept browsable links through normal resolution.
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.component = null
        intent.selector = null

        resolves = packageManager.queryIntentActivities(
                intent,
                PackageManager.MATCH_DEFAULT_ONLY)
        var canResolveActivity = resolves.isNotEmpty()
        if (!canResolveActivity) {
            return false
        }
        // Never hand the intent back to this app itself
        for (info in resolves) {
            val packageName = info.activityInfo.packageName
            if (TextUtils.equals(context.packageName, packageName)) {
                canResolveActivity = false
                break
            }
        }
        if (canResolveActivity) {
            try {
                // startActivityIfNeeded is given a request code of -1, so no result is expected.
                // An ActivityNotFoundException falls through to return false.
                return startActivityIfNeeded(intent, -1)
            } catch (ignored: ActivityNotFoundException) {
            }
        }
        return false
    }

    private val userAgent: String
        get() = WebUtils.buildUserAgent(applicationContext)

    private fun createWebViewClient(): WebViewClient {
        return object : WebViewClient() {
            override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
                return this@UserTrainingPromotionWebViewActivity.shouldOverrideUrl(webView, url)
            }

            override fun onLoadResource(view: WebView, url: String) {}
            override fun onPageFinished(view: WebView, url: String) {
                updateTitle(view)
                setProgressVisible(false)
            }

            /**
             * A new page resets cookie sync, clears both error flags and layers, and shows the
             * spinner until onPageFinished or onReceivedError hides it.
             */
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                val manager = WebUtils.getCookieSyncManager()
                if (manager != null) {
                    manager.resetSync()
                }
                errorViewVisible = setViewVisibility(false, R.id.webview_layer_error)
                noNetworkViewVisible = setViewVisibility(false, R.id.webview_layer_no_network)
                setProgressVisible(true)
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                setProgressVisible(false)
                // The network state at the moment of failure decides which overlay is shown.
                if (AppUtils.isNetworkAvailable(applicationContext)) {
                    showErrorView()
                } else {
                    showNoNetworkView()
                }
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                super.onReceivedSslError(view, handler, error)
            }
        }
    }

    /**
     * Non-hierarchical data, such as an opaque URI, is not loaded, and the page stays empty.
     */
    private fun loadIntentUrl() {
        val intent = intent ?: return
        val uri = intent.data
        if (!AppUtils.isHierarchicalUri(uri)) {
            return
        }
        setTitleAndLoadUrl(pageTitle, uri.toString())
    }

    /**
     * @param host ドメイン
     */
    private fun checkAllowedUrl(url: String?, host: String): Boolean {
        // Local copy so the nullable field can be smart-cast. If the URL's host exactly equals a
        // browser-only domain, the URL is refused even when it is also allow-listed. For other
        // URLs, the host only needs to end with an allowed domain, or the whole URL must match an
        // allowed URL. Every refusal calls showFolderCreated with the URL.
        val startBrowserDomains = startBrowserDomains
        val allowed: Boolean
        if (startBrowserDomains != null && WebUtils.equalsAny(Uri.parse(url).host, startBrowserDomains)) {
            allowed = false
            showFolderCreated(url)
        } else {
            allowed = WebUtils.endsWithAny(host, allowedDomains) || WebUtils.matchesAny(applicationContext, url, allowedUrls)
            if (!allowed) {
                showFolderCreated(url)
            }
        }
        return allowed
    }

    /**
     * Empty, non-hierarchical or host-less URLs fail here without reaching checkAllowedUrl, so
     * showFolderCreated is not called for them.
     */
    private fun isTrustedUrl(url: String?): Boolean {
        if (TextUtils.isEmpty(url)) {
            return false
        }
        val uri = Uri.parse(url)
        if (!AppUtils.isHierarchicalUri(uri)) {
            return false
        }
        val host = uri.host ?: return false
        return checkAllowedUrl(url, host)
    }

    /**
     * Returning true keeps the WebView from loading the URL. For example, a tap at 5000 ms
     * followed by the same URL at 5600 ms is dropped (600 < 1000). At 6200 ms it passes (1200 is
     * not below 1000). A clock that moved backwards also lets it through.
     */
    fun shouldOverrideUrl(view: WebView?, url: String?): Boolean {
        val now = Date().time
        val url_is_same_with_last_click = url != null && url == lastUrl
        // 同じ画面であることの判定が1秒以内に同じurlを呼び出している場合とする
        val intent_has_not_delivered_yet = lastNavigationTime > 0 && now > lastNavigationTime && now - lastNavigationTime < 1000
        if (url_is_same_with_last_click && intent_has_not_delivered_yet) {
            return true
        }
        // The time and URL are recorded before the checks run, so a blocked URL still starts a new
        // one-second window.
        lastNavigationTime = now
        lastUrl = url
        // Only an allow-listed URL that no other app took is loaded in place. A URL handed to
        // another app, or one that is not allowed, is blocked.
        if (isTrustedUrl(url) && !startExternalActivity(url)) {
            return false
        }
        return true
    }

    companion object {
        /**
         * Intent extra keys read in onCreate. Each takes a string array.
         */
        const val EXTRA_ALLOWED_DOMAINS = "allowed_domains"
        const val EXTRA_ALLOWED_URLS = "allowed_urls"
        const val EXTRA_START_BROWSER_DOMAINS = "start_browser_domains"
    }
}

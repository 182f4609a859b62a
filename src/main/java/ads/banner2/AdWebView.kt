/*
 * Builds the WebView that hosts banner HTML, with all settings applied from the constructor
 * through configure. configure runs nine setup steps in a fixed sequence: timers resumed through
 * WebViewTimers, JavaScript on, focus off, long presses swallowed, initial scale matched to screen
 * density, third-party cookies accepted, file access off, Safe Browsing on where the platform
 * supports it, and no HTTP cache.
 */
package ads.banner2

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView

open class AdWebView(context: Context) : WebView(context) {

    init {
        configure(context)
    }

    /**
     * Public and also called from init, so calling it again re-applies the same settings to an
     * already built view.
     */
    fun configure(context: Context) {
        applyBaseSettings()
        enableJavaScript()
        disableFocus()
        setLongClickBlocker()
        applyInitialScale(context)
        enableThirdPartyCookies()
        disableFileAccess()
        enableSafeBrowsing()
        configureCache()
    }

    fun applyBaseSettings() {
        WebViewTimers.resumeTimers(this)
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun enableJavaScript() {
        settings.javaScriptEnabled = true
    }

    fun disableFocus() {
        isFocusable = false
    }

    /**
     * The listener returns true, consuming every long press so the WebView's own long-press
     * handling does not start.
     */
    fun setLongClickBlocker() {
        setOnLongClickListener { consumeLongClick(it) }
    }

    /**
     * Scale is density times 100 percent, so one page pixel maps to one dp; for example, density
     * 2.625 gives 262 after toInt truncates.
     */
    fun applyInitialScale(context: Context) {
        val metrics = DisplayMetrics()
        val windowManager =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(metrics)
        setInitialScale((metrics.density * 100).toInt())
    }

    fun enableThirdPartyCookies() {
        CookieManager.getInstance()
            .setAcceptThirdPartyCookies(this, true)
    }

    fun disableFileAccess() {
        settings.allowFileAccess = false
    }

    /**
     * safeBrowsingEnabled exists only from API 26 (O), so older devices skip the setting.
     */
    fun enableSafeBrowsing() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.safeBrowsingEnabled = true
        }
    }

    /**
     * LOAD_NO_CACHE fetches every resource from the network instead of the HTTP cache.
     */
    fun configureCache() {
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
    }

    companion object {
        private fun consumeLongClick(view: View) = true
    }
}

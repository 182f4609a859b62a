/*
 * Hosts one banner ad in a FrameLayout: loadAd builds an AdWebView, sizes it from the ad data and
 * screen density, loads the ad HTML (optionally with the OM SDK script injected) and adds the view
 * as a child. The stored WebView and OM SDK script then feed startMeasurement and
 * finishMeasurement, which create or resume a measurement session and later end it; before loadAd,
 * both return false. Navigation inside the page goes to a WebPageListener instead of loading, and
 * in carousel mode horizontal drags keep the parent from intercepting touches.
 */
package ads.banner2

import android.content.Context
import android.graphics.Color
import android.net.http.SslError
import android.os.Build
import android.os.Handler
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import omsdk.FriendlyObstruction
import omsdk.AdSession as MeasurementSession
import omsdk.createSession
import omsdk.finishSession as endSession
import omsdk.injectOmSdk
import omsdk.resumeSession
import yjad.util.Logger
import java.util.ArrayDeque
import java.util.Queue
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.pow
import kotlin.math.sqrt

class BannerAdView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private var adUnitId: String
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Set by loadAd; it is null before the first load or when construction failed, which makes the
     * measurement calls return false.
     */
    private var webView: AdWebView? = null
    /**
     * Non-null between a successful startMeasurement and a successful finishMeasurement; a second
     * start resumes it instead of creating another.
     */
    private var measurementSession: MeasurementSession? = null
    private var sdkVersion = ""
    /**
     * Copied from the ad data by loadAd and required to be non-blank by both measurement calls.
     */
    private var omsdkJs: String? = null
    /**
     * Point of the last ACTION_DOWN, the origin for measuring drag distance and angle in carousel
     * mode.
     */
    private var touchStartX = 0f
    private var touchStartY = 0f
    /**
     * Platform distance in pixels a finger must move before a drag counts as a scroll.
     */
    private var touchSlop = 0
    private var carouselMode = false

    init {
        setWillNotDraw(false)
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    /**
     * Holds a removed WebView for about one second after recycleView, keeping a reference to it
     * for that time.
     */
    private val viewQueue: Queue<View?> = ArrayDeque()

    @Synchronized
    fun recycleView() {
        if (childCount > 0) {
            this.removeAllViews()
        }

        try {
            // ArrayDeque rejects null, so with no webView this throws and only the log line
            // results.
            viewQueue.add(webView)
        } catch (e: Exception) {
            Logger.info("Failed to add a view to ViewQueue")
        }

        // Handler() binds to the calling thread's Looper, so recycleView must run on a thread that
        // has one; the delayed poll drops the oldest queued view.
        Handler().postDelayed({
            viewQueue.poll()
        }, 1000L)
    }

    /** A load that ends without a view reports a null adView. */
    interface BannerAdListener {
        fun onAdLoaded(adView: BannerAdView?)
        fun onAdClicked(adView: BannerAdView, url: String)
        fun onAdError(adView: BannerAdView?, code: Int, message: String)
    }

    interface WebPageListener {
        fun onPageFinished()
        fun onUrlLoading(url: String)
    }

    fun loadAd(
        context: Context,
        adUnitId: String,
        adsdkVersionName: String,
        adViewData: AdViewData,
        transparent: Boolean,
        listener: WebPageListener?,
        jsdashboardEnabled: Boolean
    ) {
        this.sdkVersion = adsdkVersionName

        // Only the template code auction_banner_carousel turns on the carousel touch handling;
        // nothing here turns it back off.
        if ("auction_banner_carousel" == adViewData.templateCode) {
            carouselMode = true
        }

        // A NullPointerException while creating the WebView leaves webView null, so the next stage
        // returns without adding a view.
        try {
            webView = AdWebView(context)
        } catch (e: NullPointerException) {
            Logger.info("Failed to create AD View")
            webView = null
        }

        // ---- Stage: validate WebView ----
        val validWebView = webView ?: run {
            Logger.info("AD View is null")
            return
        }

        // ---- Stage: configure WebView ----
        validWebView.settings?.textZoom = 100
        // The client forwards page completion and every URL load to the given listener.
        validWebView.setWebViewClient(AdWebViewClient(listener))
        validWebView.setVerticalScrollbarOverlay(true)

        // ---- Stage: calculate size ----
        val density = getDensity()
        // A null or negative width becomes -1, which LayoutParams reads as MATCH_PARENT; otherwise
        // it is dp times density, e.g. 320 at density 3.0 gives 960 px.
        val width = adViewData.bannerWidth
            ?.let { if (it >= 0) it * density else -1.0 }
            ?: -1.0
        // A null or negative height falls back to 50 dp, e.g. 100 px at density 2.0, and a height
        // of 250 there gives 500 px; toInt later truncates fractions.
        val height = adViewData.bannerHeight
            ?.let { if (it >= 0) it.toDouble() else 50.0 }
            ?.times(density)
            ?: (50.0 * density)

        // ---- Stage: apply layout ----
        webView?.layoutParams =
            LayoutParams(width.toInt(), height.toInt()).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }

        // ---- Stage: transparency ----
        if (transparent) {
            webView?.setBackgroundColor(Color.TRANSPARENT)
        }
        // Force dark is turned off on this container from API 29 so the system does not recolor
        // the ad.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setForceDarkAllowed(false)
        }

        // ---- Stage: load ad html ----
        omsdkJs = adViewData.omsdkJs
        val html = adViewData.adhtml
        // Blank or null HTML skips loading, but the empty WebView is still added at the end.
        if (!html.isNullOrBlank()) {

            var inputHtml: String = html

            val omSdkJs = adViewData.omsdkJs
            if (jsdashboardEnabled) {
                // The regex replace inserts the script tag before every </body>; HTML without one
                // is left unchanged.
                inputHtml = Regex("</body>").replace(
                    inputHtml,
                    "<script src=\"https://cdn.example/images/adsdk/E2E/E2EVerficationScript/E2E_verification_script.js\"></script></body>"
                )
            }

            // Base and history URLs are null; the page is UTF-8 text/html, wrapped by injectOmSdk
            // only when the OM SDK script is non-blank.
            webView?.loadDataWithBaseURL(
                null,
                when {
                    omSdkJs.isNullOrBlank() -> inputHtml
                    else -> injectOmSdk(omSdkJs, inputHtml)
                },
                "text/html",
                "utf-8",
                null
            )
        }
        addView(webView)
    }

    companion object

    /**
     * Each of the three checks logs the execution name with a masked id and returns false when its
     * prerequisite is missing; they synchronize on this view.
     */
    @Synchronized
    private fun checkAdView(adView: View?, executionName: String): Boolean {
        if (adView == null) {
            Logger.warn("Fail to execute $executionName due to the null AdView,Ad UnitId:${maskAdUnitId(this.adUnitId)}.")
            return false
        }

        return true
    }

    @Synchronized
    private fun checkSession(session: MeasurementSession?, executionName: String): Boolean {
        if (session == null) {
            Logger.error("Fail to execute $executionName due to the null OM SDK Session,Ad UnitId:${maskAdUnitId(this.adUnitId ?: "null")}.")
            return false
        }

        return true
    }

    @Synchronized
    private fun checkOmSdkJs(omSdkJs: String?, executionName: String): Boolean {
        if (omSdkJs.isNullOrBlank()) {
            Logger.warn("Fail to execute $executionName due to the null or empty OM SDK JS,Ad UnitId:${maskAdUnitId(this.adUnitId)}.")
            return false
        }

        return true
    }

    /**
     * Order matters: OM SDK script, then WebView, then an existing session is resumed with the
     * given obstructions, and only without one is a new session created from the stored script and
     * sdkVersion. The requireNotNull calls rely on the checks above.
     */
    fun startMeasurement(
        verificationScriptResourceUrl: String? = null,
        vararg friendlyObstructions: FriendlyObstruction
    ): Boolean {
        if (!checkOmSdkJs(omsdkJs, "starting a measurement")) {
            return false
        }

        if (!checkAdView(webView, "starting a measurement")) {
            return false
        }

        // A failed resume returns false and keeps the old session; only finishMeasurement clears
        // it.
        if (measurementSession != null) {
            if (webView != null && resumeSession(requireNotNull(measurementSession), requireNotNull(webView), friendlyObstructions)) {
                Logger.debug("ResumeMeasurement success,AdUnitId:${this.adUnitId}.")
                return true
            } else {
                Logger.error("ResumeMeasurement failed,AdUnitId:${maskAdUnitId(this.adUnitId ?: "null")}.")
                return false
            }
        }

        measurementSession = createSession(requireNotNull(webView), true, false, sdkVersion, emptyList(), verificationScriptResourceUrl, null, requireNotNull(omsdkJs), friendlyObstructions)

        // If createSession returns null, measurementSession stays null, so the next call tries
        // creation again.
        if (measurementSession == null) {
            Logger.error("OM SDK registerView failed,Ad UnitId:${maskAdUnitId(this.adUnitId ?: "null")}.")
            return false
        }

        return true
    }

    /**
     * Keeps the first ten characters and replaces the rest with '*', e.g. a 14-character id prints
     * 10 characters and 4 stars; ids of ten or fewer show in full.
     */
    private fun maskAdUnitId(adUnitId: String) =
        adUnitId.mapIndexed { index, c ->
            if (index < 10) c else '*'
        }.joinToString("")

    /**
     * The checks run left to right and stop at the first failure; only a true from endSession
     * clears the session, so a later start creates a fresh one rather than resuming.
     */
    fun finishMeasurement(): Boolean {
        val omSdkJsCheckResult = checkOmSdkJs(omsdkJs, "finishing a measurement")

        if (omSdkJsCheckResult &&
            checkAdView(webView, "finishing a measurement") &&
            checkSession(measurementSession, "finishing a measurement")
        ) {
            if (measurementSession?.let { endSession(it) } == true) {
                measurementSession = null
                return true
            }

            Logger.error("finishMeasurement failed,Ad UnitId:${maskAdUnitId(this.adUnitId)}.")
        }

        return false
    }

    /**
     * Reads density from the default display, e.g. 2.0 on an xhdpi screen; loadAd multiplies dp
     * sizes by it.
     */
    private fun getDensity(): Float {
        val metrics = DisplayMetrics()
        val windowManager = context.getSystemService(
            Context.WINDOW_SERVICE
        ) as WindowManager
        windowManager.defaultDisplay.getMetrics(metrics)

        return metrics.density
    }

    class AdWebViewClient(val listener: WebPageListener?) : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            listener?.onPageFinished()
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            Logger.error("Error occurred at WebView : $error")
            // Cancelling aborts the load on any SSL error instead of proceeding.
            handler.cancel()
        }

        override fun shouldOverrideUrlLoading(
            view: WebView,
            url: String
        ): Boolean {
            // Returning true stops the WebView from navigating itself, so taps in the ad reach
            // only the listener.
            listener?.onUrlLoading(url)
            return true
        }
    }

    /**
     * In carousel mode, once a drag passes touchSlop within 45 degrees of horizontal, the parent
     * is told not to intercept, leaving the swipe to this view's WebView; this view itself always
     * returns the FrameLayout default.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (carouselMode) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchStartX = event.x
                    touchStartY = event.y
                }
                MotionEvent.ACTION_MOVE -> {
                    val currentX = event.x
                    val currentY = event.y

                    val distance = sqrt(
                        (currentX - touchStartX).pow(2) + (currentY - touchStartY).pow(2)
                    )
                    // atan2 gives -180..180 and abs folds it to 0..180; e.g. dx=10, dy=3 gives
                    // about 17 degrees and dx=-10, dy=3 about 163, both counted as horizontal.
                    val angle = abs(
                        Math.toDegrees(
                            atan2(
                                (currentY - touchStartY).toDouble(),
                                (currentX - touchStartX).toDouble()
                            )
                        )
                    )

                    if (distance >= touchSlop) {
                        // Allow horizontal scrolling
                        if (angle < 45 || angle > 135) {
                            requestDisallowInterceptTouchEvent(true)
                        }
                    }
                }
            }
        }

        return super.onInterceptTouchEvent(event)
    }
}

/*
 * A FrameLayout wrapper collects request settings, and loadAd builds an AdRequest2 from them, then
 * adopts the loaded inner banner view as its child. Results reach yjAdBannerListener with this
 * wrapper as the source. Measurement and readiness calls go to the inner view held in adViewImpl,
 * so they return false until a load has delivered one.
 */
package ads.banner

import ad.model.ErrorInfo
import android.content.Context
import android.widget.FrameLayout
import ads.banner2.BannerAdView as AdViewImpl
import ads.banner2.WebViewTimers
import omsdk.FriendlyObstruction
import ads.request.AdRequest2
import yjad.util.Logger

class BannerAdView(context: Context, adUnitId: String) : FrameLayout(context) {

    /**
     * Setting this also turns Logger output on or off through Logger.setEnabled.
     */
    var debug = false
        set(value) {
            field = value
            Logger.setEnabled(value)
        }

    /**
     * Not stored here; reads and writes the shared WebViewTimers instance, so a change reaches
     * every user of that instance.
     */
    var needWebViewResumeTimers: Boolean
        get() = WebViewTimers.INSTANCE.getTimersResumed()
        set(value) {
            WebViewTimers.INSTANCE.setTimersResumed(value)
            Logger.debug("Set ResumeTimers Flag: $value")
        }

    var adUnitId: String
    var accessToken: String? = null
    var bucketId: String? = null
    /**
     * Created by addParameter on first use; stays null until a parameter is added.
     */
    var parameters: HashMap<String, String>? = null
    var opaqueBackground = true
    var yjAdBannerListener: AdBannerListener? = null
    var targetEndPoint: String? = null
    var testMode: Boolean? = null

    var adViewImpl: AdViewImpl? = null

    init {
        this.adUnitId = adUnitId
    }

    /**
     * A repeated key replaces the earlier value, since HashMap.put overwrites it.
     */
    fun addParameter(parameter: String, value: String) {
        if (parameters == null) {
            parameters = HashMap()
        }

        parameters?.put(parameter, value)
    }

    /**
     * Each call builds a new request from the current property values, so set them before calling.
     */
    fun loadAd() {
        val request2 = AdRequest2(
            context,
            adUnitId,
            "9.5.1",
            accessToken,
            bucketId,
            parameters,
            opaqueBackground,
            object : AdViewImpl.BannerAdListener {
                override fun onAdLoaded(adView: AdViewImpl?) {
                    // Stored even when null, so a null result leaves the measurement calls
                    // returning false.
                    adViewImpl = adView
                    if (adView == null) {
                        yjAdBannerListener?.onAdLoaded(null)
                        return
                    }

                    addView(adView)
                    yjAdBannerListener?.onAdLoaded(this@BannerAdView)
                }

                // The code and message are wrapped into ErrorInfo; adViewImpl is not touched here.
                override fun onAdError(adView: AdViewImpl?, errorCode: Int, errorMessage: String) {
                    yjAdBannerListener?.onAdFailed(
                            this@BannerAdView,
                            ErrorInfo(
                                    errorCode,
                                    errorMessage
                            )
                    )
                }

                override fun onAdClicked(adView: AdViewImpl, url: String) {
                    yjAdBannerListener?.onAdClicked(this@BannerAdView, url)
                }
            },
            targetEndPoint,
            debug
        )
        // Null is forwarded unchanged.
        request2.setTestMode(testMode)
        request2.load()
    }

    /**
     * Returns false when no inner view has loaded; otherwise passes the obstructions on with the
     * spread operator.
     */
    fun addFriendlyObstructions(vararg friendlyObstructions: FriendlyObstruction): Boolean {
        // The first parameter is left at its default value
        return adViewImpl?.startMeasurement(friendlyObstructions = *friendlyObstructions) ?: false

    }

    /**
     * True only when the inner view's finishMeasurement returns true.
     */
    fun isReady(): Boolean {
        return adViewImpl?.finishMeasurement() ?: false
    }

    /**
     * Recycles the inner view, then detaches all children; adViewImpl still holds its reference.
     */
    fun destroy() {
        adViewImpl?.recycleView()
        removeAllViews()
    }

}

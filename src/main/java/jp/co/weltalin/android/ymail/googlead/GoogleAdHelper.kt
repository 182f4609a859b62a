/*
 * Builds Google Ad Manager banners for the message detail screen. loadAd creates an empty
 * MessageDetailGoogleAdView plus an AdManagerAdView sized from the display and the body view, and
 * requests an ad whose mediation extras target the custom banner adapter; only after a load does
 * the ad view go into the container and the caller hear of it through RequestListener. The caller
 * then adds the container with addToGroup, can read the mediated ad unit ID with getAdUnitId, and
 * releases it with destroyView.
 */
package jp.co.weltalin.android.ymail.googlead

import android.app.Activity
import android.graphics.Point
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.descendants
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView

object GoogleAdHelper {

    /**
     * GoogleAdManager の広告Viewをメッセージ詳細のViewに追加する
     */
    @JvmStatic
    fun addToGroup(googleAdView: MessageDetailGoogleAdView, messageDetailView: ViewGroup?) {
        // A null parent makes this a no-op.
        messageDetailView?.addView(googleAdView)
    }

    /**
     * メッセージ詳細のアイテムの広告View部分をcreateする
     */
    @JvmStatic
    fun loadAd(
        activity: Activity,
        detailBodyView: View?,
        adUnitId: String,
        requestListener: RequestListener) {
        val googleAdView = MessageDetailGoogleAdView(activity)
        // The listener is read from the container when each callback runs, so replacing or
        // clearing it after this call changes who is notified.
        googleAdView.requestListener = requestListener
        val adManagerAdView = AdManagerAdView(activity).apply {
            this.adUnitId = adUnitId
        }

        val adSize = computeAdSize(activity, detailBodyView)
        // The first value is the width in dp and the second the maximum height in dp for the
        // inline adaptive size.
        val adaptiveAdSize = AdSize.getInlineAdaptiveBannerAdSize(adSize.first, adSize.second)

        adManagerAdView.setAdSize(adaptiveAdSize)
        adManagerAdView.adListener = object : AdListener() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                googleAdView.requestListener?.onAdFailed(loadAdError)
                super.onAdFailedToLoad(loadAdError)
            }

            override fun onAdLoaded() {
                // The container's lateinit adManagerAdView is assigned only here, so getAdUnitId
                // or destroyView before a successful load throws.
                googleAdView.setAdView(adManagerAdView)
                // Sound effects are turned off on every view inside the ad view.
                googleAdView.adManagerAdView.descendants.forEach {
                    it.isSoundEffectsEnabled = false
                }
                googleAdView.requestListener?.onAdLoaded2(googleAdView)
                super.onAdLoaded()
            }
        }

        val adRequest = AdManagerAdRequest.Builder()
            .addNetworkExtrasBundle(MessageDetailSmonYdaCustomEventBanner::class.java, Bundle())
            .build()
        adManagerAdView.loadAd(adRequest)
    }

    // 広告Viewの幅・高さを決定する
    private fun computeAdSize(activity: Activity, detailBodyView: View?): Pair<Int, Int> {

        val display = activity.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density
        val width = outMetrics.widthPixels
        val height = outMetrics.heightPixels

        // 画面幅が高さより大きければ（横向きなら）、さらに実サイズの高さを取得して画面幅にする
        var adWidthPixels = width
        // In landscape the width used is the y of the display's real size, not the metrics width.
        if (width > height) {
            Point().also {
                display.getRealSize(it)
                adWidthPixels = it.y
            }
        }

        // For density 2, a 1080 by 2160 px portrait screen and a 1000 px body: padding is 1080 -
        // 1160 - 40 = -120 px, so -60 dp is raised to 250, and the width of 540 dp lies inside 300
        // to 600. With a 2000 px body the padding is 880 px, or 440 dp.
        val padding = adWidthPixels - (height - (detailBodyView?.height ?: 0)) - (MAR * density).toInt() * 2

        return Pair(
            (adWidthPixels / density).toInt().coerceAtLeast(MIN_AD_WIDTH).coerceAtMost(MAX_AD_WIDTH),
            (padding / density).toInt().coerceAtLeast(ADAPTIVE_AD_HEIGHT)
        )
    }

    /**
     * Margin in dp, subtracted once per side.
     */
    private const val MAR: Int = 10

    private const val MIN_AD_WIDTH: Int = 300
    private const val MAX_AD_WIDTH: Int = 600
    private const val ADAPTIVE_AD_HEIGHT: Int = 250

    interface RequestListener {
        fun onAdLoaded2(view: MessageDetailGoogleAdView)
        fun onAdFailed(loadAdError: LoadAdError)
    }

    @JvmStatic
    fun destroyView(view: MessageDetailGoogleAdView?) {
        view?.destroyAdView()
    }

    @JvmStatic
    fun getAdUnitId(googleAdView: MessageDetailGoogleAdView): String? {
        // Expects the ad view's first child to be a FrameLayout holding the mediated view; only a
        // MessageDetailSmonYdaDummyView yields an ID, and any other or missing child gives null.
        val adContainerView = (googleAdView.adManagerAdView.getChildAt(0) as FrameLayout?)
        val childView = adContainerView?.getChildAt(0) ?: return null
        return if (childView is MessageDetailSmonYdaDummyView) {
            childView.ymailAdUnitId
        } else {
            null
        }
    }
}

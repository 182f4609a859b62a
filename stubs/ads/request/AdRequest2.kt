// Stand-in for the ad SDK's banner ad request (the ad SDK's banner view is outside code this build
// cannot have). It asks the ad server as the SDK's other requests do (the tree's AAG request,
// ads.aag.AdRequestManager), and ends every load in onAdError without a view: no banner is built,
// so no ad is ever shown.
package ads.request

import android.content.Context
import android.os.Handler
import android.os.Looper
import ads.aag.AdEventListener
import ads.aag.AdRequestData
import ads.aag.AdRequestManager
import ads.aag.AdResponseData
import ads.banner2.BannerAdView
import java.net.URL

class AdRequest2(
    private val context: Context,
    private val adUnitId: String,
    private val sdkVersion: String,
    private val accessToken: String?,
    private val bucketId: String?,
    private val parameters: HashMap<String, String>?,
    private val opaqueBackground: Boolean,
    private val listener: BannerAdView.BannerAdListener,
    private val targetEndPoint: String?,
    private val debug: Boolean
) {
    private var testMode: Boolean? = null

    fun setTestMode(testMode: Boolean?) {
        this.testMode = testMode
    }

    /** Asks the ad server; its answer (an ad or none) ends, on the main thread, as no banner. */
    fun load() {
        AdRequestManager.requestAd(AdRequestData(context, adUnitId, accessToken, sdkVersion, bucketId, parameters, 0, null, null,
            targetEndPoint, debug, object : AdEventListener {
                override fun onResponse() {}
                override fun onRequest(url: URL, content: String) {}
                override fun onError(errorCode: Int, detailCode: Int, message: String) = noBanner(errorCode, message)
                override fun onSuccess(data: AdResponseData) = noBanner(ERROR_NO_AD, data.message ?: "no banner for $adUnitId")
            }))
    }

    private fun noBanner(code: Int, message: String) {
        Handler(Looper.getMainLooper()).post { listener.onAdError(null, code, message) }
    }

    private companion object {
        const val ERROR_NO_AD = 204
    }
}

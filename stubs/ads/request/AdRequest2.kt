// Stand-in for the ad SDK's banner ad request (the ad server and its SDK are outside code this
// build cannot have). It requests nothing: every load ends in onAdError without a view, so no ad
// is ever shown.
package ads.request

import android.content.Context
import android.os.Handler
import android.os.Looper
import ads.banner2.BannerAdView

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

    /** Answers on the main thread, as a finished request would. */
    fun load() {
        Handler(Looper.getMainLooper()).post {
            listener.onAdError(null, ERROR_NO_AD, "no ad server for $adUnitId")
        }
    }

    private companion object {
        const val ERROR_NO_AD = 204
    }
}

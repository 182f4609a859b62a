/*
 * Acts as a Google mediation adapter that fetches no ad itself: loadBannerAd returns a wrapped
 * placeholder view carrying the ad unit ID from the "parameter" server value.
 * GoogleAdHelper.getAdUnitId later reads that ID back from the loaded AdManagerAdView.
 */
package jp.co.weltalin.android.ymail.googlead

import ads3.BannerAdWrapper
import android.content.Context
import androidx.annotation.Keep
import com.google.android.gms.ads.VersionInfo
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.google.android.gms.ads.mediation.MediationConfiguration

/**
 * Keep stops code shrinking from removing or renaming the class, which the mediation SDK
 * instantiates by its name.
 */
@Keep
class MessageDetailSmonYdaCustomEventBanner: Adapter() {

    override fun getSDKVersionInfo(): VersionInfo {
        val splits = "9.5.1".split(".")
        // A string with fewer than three dot-separated parts reports 0.0.0; here "9.5.1" yields 9,
        // 5 and 1, and a non-numeric part would throw from toInt.
        return if (splits.size < 3) {
            VersionInfo(0, 0, 0)
        } else {
            VersionInfo(splits[0].toInt(), splits[1].toInt(), splits[2].toInt())
        }
    }

    override fun getVersionInfo(): VersionInfo {
        val splits = ADAPTER_VERSION.split(".")
        return if (splits.size < 3) {
            VersionInfo(0, 0, 0)
        } else {
            VersionInfo(splits[0].toInt(), splits[1].toInt(), splits[2].toInt())
        }
    }

    override fun loadBannerAd(
        adConfiguration: MediationBannerAdConfiguration,
        callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
    ) {
        val context = adConfiguration.context
        val view = MessageDetailSmonYdaDummyView(context)
        // Without the key the ID stays null, so getAdUnitId returns null.
        adConfiguration.serverParameters.getString("parameter")?.let {
            // "parameter" キーの値を広告ユニットIDとして保持する
            view.ymailAdUnitId = it
        }

        val wrapper = BannerAdWrapper(view) // BannerAdWrapperはGoogle用のラッパークラス
        // Success is reported at once for every request; this method has no failure path.
        callback.onSuccess(wrapper)
    }

    override fun initialize(
        context: Context,
        callback: InitializationCompleteCallback,
        list: MutableList<MediationConfiguration>
    ) {
        // do nothing
    }

    companion object {
        private const val ADAPTER_VERSION = "1.0.0"
    }
}

/*
 * Banner outcome callbacks; only the load callback may receive a null view.
 */
package ads.banner

import ad.model.ErrorInfo

interface AdBannerListener {
    fun onAdLoaded(bannerAdView: BannerAdView?)
    fun onAdClicked(bannerAdView: BannerAdView, clickedUrl: String)
    fun onAdFailed(bannerAdView: BannerAdView, errorInfo: ErrorInfo)
}

/*
 * Holds one banner ad's fields as parseBannerAds reads them, all nullable.
 */
package ads.banner2

data class BannerAdsData(
    val adhtml: String?,
    val bannerHeight: Int?,
    val bannerWidth: Int?,
    val impsUrl: String?,
    val exImpsUrlList: List<String>?,
    val templateCode: String?,
    val adId: String?
)

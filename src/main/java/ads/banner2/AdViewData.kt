/*
 * Carries one banner's inputs to loadAd; sizes are in dp, multiplied by screen density there.
 */
package ads.banner2

data class AdViewData(
    val omsdkJs: String?,
    val aCookie: String?,
    val adhtml: String?,
    val bannerHeight: Int?,
    val bannerWidth: Int?,
    val impsUrl: String?,
    val exImpsUrlList: List<String>?,
    val templateCode: String?,
    val adID: String?
)

/*
 * Turns a JSON array string of ads into a list of BannerAdsData, one per element in input order,
 * logging each field as it is read. Size comes from the nested image.banner object, and blank
 * ex_imps_url entries are dropped.
 */
package ads.banner2

import org.json.JSONArray
import yjad.util.Logger

class BannerAdsParser() {

    fun parseBannerAds(ads: String): List<BannerAdsData> {
        val bannerAdsList = mutableListOf<BannerAdsData>()
        // JSONArray throws JSONException on text that is not an array, and getJSONObject throws
        // when an element is not an object, so one bad element fails the whole parse; "[]" yields
        // an empty list.
        val adsArray = JSONArray(ads)

        for (i in 0 until adsArray.length()) {
            Logger.debug("[ PARSE BANNER ADS ]")
            val adData = adsArray.getJSONObject(i)

            val adhtml = JsonUtils.optString(adData, "adhtml")
            Logger.debug("adhtml : " + adhtml)

            val imageObj = JsonUtils.optJsonObject(adData, "image")
            // A missing image or banner object leaves both height and width null, which loadAd
            // then maps to its defaults.
            val bannerObj = imageObj?.let { JsonUtils.optJsonObject(it, "banner") }
            val bannerHeight = bannerObj?.let { JsonUtils.optInt(it, "height") }
            Logger.debug("image.banner.height : " + bannerHeight)
            val bannerWidth = bannerObj?.let { JsonUtils.optInt(it, "width") }
            Logger.debug("image.banner.width : " + bannerWidth)

            val impsUrl = JsonUtils.optString(adData, "imps_url")
            Logger.debug("imps_url : " + impsUrl)
            val exImpsUrlArray = JsonUtils.optJsonArray(adData, "ex_imps_url")
            // An absent ex_imps_url gives a null list, while a present array of only blank strings
            // gives an empty list.
            val exImpsUrlList = exImpsUrlArray?.let {
                val list = mutableListOf<String>()
                for (j in 0 until it.length()) {
                    val exImpsUrl = it.getString(j)
                    if (exImpsUrl != null && !exImpsUrl.isBlank()) {
                        list.add(exImpsUrl)
                        Logger.debug("ex_imps_url[" + j + "]: " + exImpsUrl)
                    }
                }
                list
            }

            val templateCode = JsonUtils.optString(adData, "template_code")
            Logger.debug("template_code : " + templateCode)

            val adId = JsonUtils.optString(adData, "ad_id")
            Logger.debug("ad_Id : " + adId)

            bannerAdsList.add(
                BannerAdsData(
                    adhtml = adhtml,
                    bannerHeight = bannerHeight,
                    bannerWidth = bannerWidth,
                    impsUrl = impsUrl,
                    exImpsUrlList = exImpsUrlList,
                    templateCode = templateCode,
                    adId = adId
                )
            )
        }
        return bannerAdsList
    }

    companion object
}

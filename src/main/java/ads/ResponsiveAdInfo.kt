/*
 * Holds the fields of a responsive ad and returns iMarkOptOutUrl and iMarkText through the AdInfo
 * opt-out URL and mark text getters.
 */
package ads

import android.graphics.Bitmap

data class ResponsiveAdInfo(
    val linkUrl: String?,
    val title: String?,
    val principal: String?,
    val iMarkOptOutUrl: String?,
    val iMarkText: String?,
    val iIconLightImage: Bitmap?,
    val adImageUrl: String?
) : AdInfo() {
    override fun getOptOutUrl(): String? = iMarkOptOutUrl

    override fun getMarkText(): String? = iMarkText
}

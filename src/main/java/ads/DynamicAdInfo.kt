/*
 * Holds one ad with a dynamic design: its link, title, principal, opt-out mark data, light icon
 * bitmap, image URL and the DynamicAd variant that decides which extra views show. Instances are
 * built by toAdInfo when a design code is recognised and are read through the getters. equals,
 * hashCode and toString are written out by hand over all eight constructor fields, which gives
 * value semantics like a data class.
 */
package ads

import android.graphics.Bitmap

class DynamicAdInfo(
    private val linkUrl: String?,
    private val title: String?,
    private val principal: String?,
    private val iMarkOptOutUrl: String?,
    private val iMarkText: String?,
    private val iIconLightImage: Bitmap?,
    private val adImageUrl: String?,
    private val dynamicDesign: DynamicAd
) : AdInfo() {

    override fun getOptOutUrl(): String? {
        return iMarkOptOutUrl
    }

    override fun getMarkText(): String? {
        return iMarkText
    }

    fun getAdImageUrl(): String? {
        return adImageUrl
    }

    fun getDynamicDesign(): DynamicAd {
        return dynamicDesign
    }

    fun getLinkUrl(): String? {
        return linkUrl
    }

    fun getPrincipal(): String? {
        return principal
    }

    fun getTitle(): String? {
        return title
    }

    /**
     * Two instances are equal only when every one of the eight fields matches through ==,
     * including the icon bitmap and the design.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is DynamicAdInfo) return false

        if (linkUrl != other.linkUrl) return false
        if (title != other.title) return false
        if (principal != other.principal) return false
        if (iMarkOptOutUrl != other.iMarkOptOutUrl) return false
        if (iMarkText != other.iMarkText) return false
        if (iIconLightImage != other.iIconLightImage) return false
        if (adImageUrl != other.adImageUrl) return false
        if (dynamicDesign != other.dynamicDesign) return false

        return true

    }

    /**
     * Combines the same eight fields as equals with the 31 multiplier, each null counting as 0, so
     * equal instances hash alike; dynamicDesign needs no null guard because it is non-null.
     */
    override fun hashCode(): Int {
        var result = linkUrl?.hashCode() ?: 0
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (principal?.hashCode() ?: 0)
        result = 31 * result + (iMarkOptOutUrl?.hashCode() ?: 0)
        result = 31 * result + (iMarkText?.hashCode() ?: 0)
        result = 31 * result + (iIconLightImage?.hashCode() ?: 0)
        result = 31 * result + (adImageUrl?.hashCode() ?: 0)
        result = 31 * result + dynamicDesign.hashCode()
        return result
    }

    override fun toString(): String {
        return "DynamicAdInfo(linkUrl=$linkUrl, title=$title, principal=$principal, iMarkOptOutUrl=$iMarkOptOutUrl, iMarkText=$iMarkText, iIconLightImage=$iIconLightImage, adImageUrl=$adImageUrl, dynamicDesign=$dynamicDesign)"
    }


}

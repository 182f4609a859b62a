/*
 * Converts a NativeAdData into an AdInfo by picking a DynamicAd design from its designCode. Codes
 * ending 001 through 008 each build one variant from the matching description, badge, price and
 * rating fields. Any other code yields no design, and the result then falls back to a
 * ResponsiveAdInfo. That fallback carries the same link, text, mark, icon and image fields as the
 * dynamic one.
 */
package ads

import ad.model.NativeAdData

fun NativeAdData.toAdInfo(): AdInfo {

    // ratingStars arrives as a string and is parsed with toFloatOrNull, so "4.5" becomes 4.5f,
    // while a non-numeric or null value gives a null rating value.
    val dynamicAd = when(this.designCode) {
        "ydn_infeeddynamic_001" -> DynamicAd.DescriptionAd.create(
            text = this.description
        )
        "ydn_infeeddynamic_002" -> DynamicAd.DescriptionBadgeAd.create(
            text = this.description,
            badgeType = this.badgeType,
            badgeText = this.badgeText,
        )
        "ydn_infeeddynamic_003" -> DynamicAd.PriceAd.create(
            price = this.price,
        )
        "ydn_infeeddynamic_004" -> DynamicAd.PriceBadgeAd.create(
            price = this.price,
            badgeType = this.badgeType,
            badgeText = this.badgeText,
        )
        "ydn_infeeddynamic_005" -> DynamicAd.RatingAd.create(
            ratingValue = this.ratingStars?.toFloatOrNull(),
            ratingText = this.ratingText,
        )
        "ydn_infeeddynamic_006" -> DynamicAd.BadgeRatingAd.create(
            badgeType = this.badgeType,
            badgeText = this.badgeText,
            ratingValue = this.ratingStars?.toFloatOrNull(),
            ratingText = this.ratingText,
        )
        "ydn_infeeddynamic_007" -> DynamicAd.PriceRatingAd.create(
            price = this.price,
            ratingValue = this.ratingStars?.toFloatOrNull(),
            ratingText = this.ratingText,
        )
        "ydn_infeeddynamic_008" -> DynamicAd.BadgePriceRatingAd.create(
            badgeType = this.badgeType,
            badgeText = this.badgeText,
            price = this.price,
            ratingValue = this.ratingStars?.toFloatOrNull(),
            ratingText = this.ratingText,
        )
        else -> {
            null
        }
    }

    // An unrecognised code lands here, for example one ending 009, so such an ad still renders
    // with the common fields instead of failing.
    return if (dynamicAd == null) {
        ResponsiveAdInfo(
            linkUrl = lpUrl,
            title = title,
            principal = principal,
            iMarkOptOutUrl = imarkOptoutUrl,
            iMarkText = imarkText,
            iIconLightImage = iconLightImage,
            adImageUrl = imageStandardUrl,
        )
    }else {
        DynamicAdInfo(
            linkUrl = lpUrl,
            title = title,
            principal = principal,
            iMarkOptOutUrl = imarkOptoutUrl,
            iMarkText = imarkText,
            iIconLightImage = iconLightImage,
            adImageUrl = imageStandardUrl,
            dynamicDesign = dynamicAd
        )
    }

}

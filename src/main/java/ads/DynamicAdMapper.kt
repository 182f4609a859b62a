package ads

import ad.model.NativeAdData

fun NativeAdData.toAdInfo(): AdInfo {

    // Only the eight listed design codes map to a dynamic layout. Any other code yields null, and
    // the ad falls back to ResponsiveAdInfo.
    val dynamicAd = when(this.designCode) {
        "ydn_infeeddynamic_001" -> DynamicAd.DescriptionAd.factory.create(
            description = this.getDescription()
        )
        "ydn_infeeddynamic_002" -> DynamicAd.DescriptionBadgeAd.factory.create(
            description = this.getDescription(),
            type = this.getBadgeType(),
            text = this.getBadgeText(),
        )
        "ydn_infeeddynamic_003" -> DynamicAd.PriceAd.factory.create(
            price = this.getPrice(),
        )
        "ydn_infeeddynamic_004" -> DynamicAd.PriceBadgeAd.factory.create(
            price = this.getPrice(),
            type = this.getBadgeType(),
            text = this.getBadgeText(),
        )
        "ydn_infeeddynamic_005" -> DynamicAd.RatingAd.factory.create(
            value = this.getRatingStars()?.toFloat(),
            text = this.getRatingText(),
        )
        "ydn_infeeddynamic_006" -> DynamicAd.BadgeRatingAd.factory.create(
            type = this.getBadgeType(),
            text = this.getBadgeText(),
            value = this.getRatingStars()?.toFloat(),
            ratingText = this.getRatingText(),
        )
        "ydn_infeeddynamic_007" -> DynamicAd.PriceRatingAd.factory.create(
            price = this.getPrice(),
            value = this.getRatingStars()?.toFloat(),
            text = this.getRatingText(),
        )
        "ydn_infeeddynamic_008" -> DynamicAd.BadgePriceRatingAd.factory.create(
            type = this.getBadgeType(),
            text = this.getBadgeText(),
            price = this.getPrice(),
            value = this.getRatingStars()?.toFloat(),
            ratingText =  this.getRatingText(),
        )
        else -> {
            null
        }
    }

    // Both results read the same source fields. ResponsiveAdInfo names them headline and
    // description, where DynamicAdInfo uses title and principal.
    return if (dynamicAd == null) {
        ResponsiveAdInfo(
            url = getLpUrl(),
            headline = getTitle(),
            description = getPrincipal(),
            iMarkOptOutUrl = getImarkOptoutUrl(),
            iMarkText = getImarkText(),
            iIconLightImage = getIconLightImage(),
            adImageUrl = getImageStandardUrl(),
        )
    }else {
        // dynamicAd is smart-cast to non-null here, matching the non-null dynamicDesign parameter.
        DynamicAdInfo(
            linkUrl = getLpUrl(),
            title = getTitle(),
            principal = getPrincipal(),
            iMarkOptOutUrl = getImarkOptoutUrl(),
            iMarkText = getImarkText(),
            iIconLightImage = getIconLightImage(),
            adImageUrl = getImageStandardUrl(),
            dynamicDesign = dynamicAd
        )
    }

}

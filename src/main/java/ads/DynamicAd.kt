/*
 * Models each dynamic ad layout as one of eight data classes, each holding a fixed mix of the
 * content parts A (description), B (badge), C (price) and D (rating) from AdContent. Each layout
 * has a named companion factory whose create wraps the raw nullable values in the matching
 * AdContent objects and passes them on unchanged, with no checks. Each layout overrides toString
 * to print its DYNAMIC00n code in place of its class name. Equality and hashing stay the
 * data-class defaults over the content parts.
 */
package ads

/**
 * Being sealed with all eight subclasses declared here, a when over a DynamicAd can cover every
 * layout without an else branch.
 */
sealed class DynamicAd {
    /**
     * 広告テンプレートコンテンツ
     */
    sealed class AdContent {
        /**
         * A要素
         */
        data class Description(val text: String?) : AdContent()

        /**
         * B要素
         */
        data class Badge(
            val type: String?,
            val text: String?
        ) : AdContent()

        /**
         * C要素
         */
        data class Price(val value: String?) : AdContent()

        /**
         * D要素
         */
        data class Rating(
            val value: Float?,
            val text: String?
        ) : AdContent()
    }

    /**
     * パターン1:A
     */
    data class DescriptionAd(val description: AdContent.Description) : DynamicAd() {
        /**
         * The code number matches the pattern number in the comment above, and the nested part
         * keeps its default data-class text, so a description "Sale" prints as
         * DYNAMIC001(description=Description(text=Sale)).
         */
        override fun toString(): String = "DYNAMIC001(description=$description)"

        companion object DescriptionAdFactory {
            fun create(text: String?): DescriptionAd = DescriptionAd(
                description = AdContent.Description(text = text)
            )
        }
    }

    /**
     * パターン2:A+B
     */
    data class DescriptionBadgeAd(
        val description: AdContent.Description,
        val badge: AdContent.Badge
    ) : DynamicAd() {
        override fun toString(): String = "DYNAMIC002(description=$description, badge=$badge)"

        companion object DescriptionBadgeAdFactory {
            /**
             * Both badge values go into one Badge and the text goes into the Description; a null
             * for any of them is stored as null.
             */
            fun create(text: String?, badgeType: String?, badgeText: String?): DescriptionBadgeAd =
                DescriptionBadgeAd(
                    description = AdContent.Description(text = text),
                    badge = AdContent.Badge(
                        type = badgeType,
                        text = badgeText
                    )
                )
        }
    }

    /**
     * パターン3:C
     */
    data class PriceAd(val price: AdContent.Price) : DynamicAd() {
        override fun toString(): String = "DYNAMIC003(price=$price)"

        companion object PriceAdFactory {
            /**
             * The price stays a string, so its format is exactly what the caller passes.
             */
            fun create(price: String?): PriceAd = PriceAd(
                price = AdContent.Price(value = price)
            )
        }
    }

    /**
     * パターン4:B+C
     */
    data class PriceBadgeAd(
        val price: AdContent.Price,
        val badge: AdContent.Badge
    ) : DynamicAd() {
        /**
         * Parts print in field order, price before badge, even though the pattern label lists B
         * before C.
         */
        override fun toString(): String = "DYNAMIC004(price=$price, badge=$badge)"

        companion object PriceBadgeAdFactory {
            fun create(price: String?, badgeType: String?, badgeText: String?): PriceBadgeAd =
                PriceBadgeAd(
                    price = AdContent.Price(value = price),
                    badge = AdContent.Badge(
                        type = badgeType,
                        text = badgeText
                    )
                )
        }
    }

    /**
     * パターン5:D
     */
    data class RatingAd(val rating: AdContent.Rating) : DynamicAd() {
        override fun toString(): String = "DYNAMIC005(rating=$rating)"

        companion object RatingAdFactory {
            /**
             * ratingValue is taken as is, and no range is enforced on it here.
             */
            fun create(ratingValue: Float?, ratingText: String?): RatingAd = RatingAd(
                rating = AdContent.Rating(
                    value = ratingValue,
                    text = ratingText
                )
            )
        }
    }

    /**
     * パターン6:B+D
     */
    data class BadgeRatingAd(
        val badge: AdContent.Badge,
        val rating: AdContent.Rating
    ) : DynamicAd() {
        override fun toString(): String = "DYNAMIC006(badge=$badge, rating=$rating)"

        companion object BadgeRatingAdFactory {
            @JvmStatic
            fun create(
                badgeType: String?,
                badgeText: String?,
                ratingValue: Float?,
                ratingText: String?
            ): BadgeRatingAd = BadgeRatingAd(
                badge = AdContent.Badge(
                    type = badgeType,
                    text = badgeText
                ),
                rating = AdContent.Rating(
                    value = ratingValue,
                    text = ratingText
                )
            )
        }
    }

    /**
     * パターン7:C+D
     */
    data class PriceRatingAd(
        val price: AdContent.Price,
        val rating: AdContent.Rating
    ) : DynamicAd() {
        override fun toString(): String = "DYNAMIC007(price=$price, rating=$rating)"

        companion object PriceRatingAdFactory {
            /**
             * The price fills its own Price part, and the two rating values share one Rating part.
             */
            fun create(price: String?, ratingValue: Float?, ratingText: String?): PriceRatingAd =
                PriceRatingAd(
                    price = AdContent.Price(
                        value = price
                    ),
                    rating = AdContent.Rating(
                        value = ratingValue,
                        text = ratingText
                    )
                )
        }
    }

    /**
     * パターン8:B+C+D
     */
    data class BadgePriceRatingAd(
        val badge: AdContent.Badge,
        val price: AdContent.Price,
        val rating: AdContent.Rating
    ) : DynamicAd() {
        override fun toString(): String = "DYNAMIC008(badge=$badge, price=$price, rating=$rating)"

        companion object BadgePriceRatingAdFactory {
            /**
             * Arguments follow the field order: badge first, then price, then rating.
             */
            fun create(
                badgeType: String?,
                badgeText: String?,
                price: String?,
                ratingValue: Float?,
                ratingText: String?
            ): BadgePriceRatingAd = BadgePriceRatingAd(
                badge = AdContent.Badge(
                    type = badgeType,
                    text = badgeText
                ),
                price = AdContent.Price(value = price),
                rating = AdContent.Rating(
                    value = ratingValue,
                    text = ratingText
                )
            )
        }
    }
}

/*
 * Turns a popup content item into a banner action by sorting its destination string into one of
 * three banner kinds. Destinations starting with "http" become allowlist banners, those starting
 * with "yjmailapp" become URI banners, and anything else is tried as an activity class name. Each
 * branch must also pass its UriUtils check, and a failed check or any non-banner content yields
 * BannerContent.None.
 */
package app.deeplink

import popup.content.Content2
import promotion.BannerContent

/**
 * [Content2]を[BannerContent]に変換する拡張関数
 */
fun Content2.toAction(): BannerContent = when (val content = this) {
    is Content2.BannerContent -> {
        val destination = content.destination
        when {
            destination.startsWith("http") -> {
                if (UriUtils.isHttpUrl(destination)) {
                    // The bitmap is left null here, and each comma-separated allow list becomes an
                    // array, so "a.com,b.com" gives two entries and a null list gives an empty
                    // array.
                    BannerContent.Banner.AllowlistBanner(
                        bannerImageUrl = content.bannerImageUrl,
                        bannerImageBitMap = null,
                        positiveButtonText = content.positiveButtonText,
                        negativeButtonText = content.negativeButtonText,
                        updateTimeMs = content.updateTimeMs,
                        patternId = content.patternId,
                        url = destination,
                        allowedDomains = content.allowedDomains?.split(",")?.toTypedArray() ?: emptyArray(),
                        allowedUrls = content.allowedUrls?.split(",")?.toTypedArray() ?: emptyArray(),
                    )
                } else {
                    BannerContent.None
                }
            }
            destination.startsWith("yjmailapp") -> {
                if (UriUtils.isAppSchemeUri(destination)) {
                    BannerContent.Banner.UriBanner(
                        bannerImageUrl = content.bannerImageUrl,
                        bannerImageBitMap = null,
                        positiveButtonText = content.positiveButtonText,
                        negativeButtonText = content.negativeButtonText,
                        updateTimeMs = content.updateTimeMs,
                        patternId = content.patternId,
                        uri = destination,
                    )
                } else {
                    BannerContent.None
                }
            }
            else -> {
                // A destination with neither prefix is taken as a class name and kept only if that
                // class loads and extends Activity.
                if (UriUtils.isActivityClass(destination)) {
                    BannerContent.Banner.NamedBanner(
                        bannerImageUrl = content.bannerImageUrl,
                        bannerImageBitMap = null,
                        positiveButtonText = content.positiveButtonText,
                        negativeButtonText = content.negativeButtonText,
                        updateTimeMs = content.updateTimeMs,
                        patternId = content.patternId,
                        name = destination,
                    )
                } else {
                    BannerContent.None
                }
            }
        }
    }

    else -> BannerContent.None
}

/*
 * Models promotional banner content as a sealed set. None means there is nothing to show;
 * otherwise a Banner kind holds the shared image URL, an optional bitmap, optional button labels,
 * an update time and a pattern id. Each kind adds its own target: a URI string, a name, or a URL
 * with arrays of allowed domains and URLs.
 */
package promotion

import android.graphics.Bitmap

sealed interface BannerContent {
    /**
     * The private constructor means only the classes nested here can extend Banner, so its
     * subtypes stay limited to these three.
     */
    abstract class Banner private constructor(
        val bannerImageUrl: String,
        var bannerImageBitmap: Bitmap?,
        val positiveButtonText: String?,
        val negativeButtonText: String?,
        val updateTimeMs: Long,
        val patternId: String
    ) : BannerContent {

        class UriBanner(
            bannerImageUrl: String,
            bannerImageBitMap: Bitmap?,
            positiveButtonText: String?,
            negativeButtonText: String?,
            updateTimeMs: Long,
            patternId: String,
            val uri: String
        ) : Banner(bannerImageUrl, bannerImageBitMap, positiveButtonText, negativeButtonText, updateTimeMs, patternId)

        class NamedBanner(
            bannerImageUrl: String,
            bannerImageBitMap: Bitmap?,
            positiveButtonText: String?,
            negativeButtonText: String?,
            updateTimeMs: Long,
            patternId: String,
            val name: String
        ) : Banner(bannerImageUrl, bannerImageBitMap, positiveButtonText, negativeButtonText, updateTimeMs, patternId)

        class AllowlistBanner(
            bannerImageUrl: String,
            bannerImageBitMap: Bitmap?,
            positiveButtonText: String?,
            negativeButtonText: String?,
            updateTimeMs: Long,
            patternId: String,
            val url: String,
            val allowedDomains: Array<String>,
            val allowedUrls: Array<String>
        ) : Banner(bannerImageUrl, bannerImageBitMap, positiveButtonText, negativeButtonText, updateTimeMs, patternId)
    }

    /**
     * A singleton, so every empty result is the same instance and can be matched with `is` or
     * `==`.
     */
    object None : BannerContent
}

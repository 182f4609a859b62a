/*
 * Renders a DynamicAd into a list-item layout and wires ad taps. bindAd first hides every optional
 * content view. It then fills and shows only the badge, headline, price and rating views that the
 * variant carries. The rating path builds a full, half or outline star drawable for each child
 * ImageView, tinted from the ListAdTheme. loadImage and setClickAction are separate helpers for
 * the ad image and the tap; a tap opens the link with an ACTION_VIEW intent and then, when log
 * info is given, sends an ad_click event.
 */
package ads

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.adlog.AdLogInfo
import com.squareup.picasso.Picasso
import java.util.Locale
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Tracker

/**
 * The badge ImageView; bindIcon draws the badge text into it as a bitmap.
 */
private const val BUTTON_IMG_CTA: Int = R.id.list_ad_badge
private const val INFO_RATING_STARTS: Int = R.id.list_ad_rating_stars
private const val INFO_RATING_TEXT: Int = R.id.list_ad_rating_text
private const val INFO_PRICE: Int = R.id.list_ad_price
private const val INFO_HEADLINE: Int = R.id.list_ad_description

/**
 * bindAd sets every view in this list to GONE before binding, with no null check on findViewById,
 * so each ID must exist in the layout passed in or the call throws.
 */
private val CONTENT_ITEM_IDS: List<Int> = listOf(
        INFO_RATING_STARTS,
        INFO_RATING_TEXT,
        INFO_PRICE,
        INFO_HEADLINE,
        BUTTON_IMG_CTA
)

/**
 * 引数で渡されたAd情報をレイアウトに適用する.
 */
fun bindAd(viewGroup: ViewGroup, ad: DynamicAd?, theme: ListAdTheme) {
    // A null ad returns before the reset below, so the layout keeps whatever the previous bind
    // left visible.
    if (ad == null) {
        return
    }
    // Resetting first matters when the same layout is rebound: without it, a price or rating from
    // an earlier ad would stay on screen under a variant that lacks it.
    CONTENT_ITEM_IDS.forEach {
        viewGroup.findViewById<View>(it).visibility = View.GONE
    }
    // Each branch turns on only its own views; for example, a PriceRatingAd shows the price text
    // and the stars, while the badge and headline stay hidden.
    when (ad) {
        is DynamicAd.DescriptionAd -> bindHeadline(viewGroup, ad.description)
        is DynamicAd.DescriptionBadgeAd -> bindHeadline(viewGroup, ad.description)
        is DynamicAd.PriceAd -> bindDescription(viewGroup, ad.price)
        is DynamicAd.PriceBadgeAd -> {
            bindIcon(viewGroup, ad.badge, theme)
            bindDescription(viewGroup, ad.price)
        }
        is DynamicAd.RatingAd -> bindRating(viewGroup, ad.rating, theme)
        is DynamicAd.BadgeRatingAd -> {
            bindIcon(viewGroup, ad.badge, theme)
            bindRating(viewGroup, ad.rating, theme)
        }
        is DynamicAd.PriceRatingAd -> {
            bindDescription(viewGroup, ad.price)
            bindRating(viewGroup, ad.rating, theme)
        }
        is DynamicAd.BadgePriceRatingAd -> {
            bindIcon(viewGroup, ad.badge, theme)
            bindDescription(viewGroup, ad.price)
            bindRating(viewGroup, ad.rating, theme)
        }
    }
}

/**
 * URLの画像をImageViewに読み込む.
 */
fun loadImage(view: ImageView, url: String?) {
    // A null or empty URL leaves the ImageView untouched, so any image already in it stays.
    if (url.isNullOrEmpty()) return
    Picasso
            .get()
            .load(url)
            .into(view)
}

/**
 * 指定したViewにクリックイベントを登録する.
 * リンクをクリックすると、ブラウザでリンク先を開く.
 */
fun setClickAction(view: View, url: String?, adInfoLog: AdLogInfo?) {
    // With no URL no listener is set, and a listener set earlier on the view stays in place.
    if (url == null) {
        return
    }
    view.setOnClickListener { openAdLink(url, view, adInfoLog,it) }
}

/**
 * Adタップ時にブラウザでリンクを開くアクション.
 */
private fun openAdLink(url: String, view: View, adInfoLog: AdLogInfo?, clickCtaView: View) {
    // ブラウザでリンクを開く
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    // The tracking event below is sent only after startActivity returns.
    view.context.startActivity(intent)

    // Runs only when log info is given: the event uses its screen, designCodeWithRank as category
    // and bucketId as label, with value 1 only when isYMobileFlag is set and null otherwise, and
    // is marked non-interaction.
    adInfoLog?.let { adInfoLog1 ->
        Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(
            screen = adInfoLog1.screen,
            category = adInfoLog1.designCodeWithRank,
            action = "ad_click",
            label = adInfoLog1.bucketId,
            value = if (adInfoLog1.isYMobileFlag) 1 else null,
            isNonInteraction = true,
        )
    }
}

private fun crateTintedIcon(context: Context, color: Int): Drawable {

    // When the requested color equals the yellow_200 color resource, no filter is set and the
    // drawable shows its own colors; any other color is painted over its opaque pixels with
    // SRC_ATOP.
    val filter = if (color == ContextCompat.getColor(context, R.color.ymail_color_yellow_200)) {
        null
    } else {
        PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }

    // The !! throws NullPointerException if the drawable can't be loaded.
    val ic_star_yellow_24dp_android = ResourcesCompat.getDrawable(context.resources, R.drawable.ic_star_yellow_24dp_android, null)!!
    ic_star_yellow_24dp_android.colorFilter = filter
    return ic_star_yellow_24dp_android
}

private fun crateTintedFallbackIcon(context: Context, color: Int): Drawable {

    // Same yellow check as crateTintedIcon, applied to the half-star drawable.
    val filter = if (color == ContextCompat.getColor(context, R.color.ymail_color_yellow_200)) {
        null
    } else {
        PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }

    val ic_star_half_yellow_24dp_android = ResourcesCompat.getDrawable(context.resources, R.drawable.ic_star_half_yellow_24dp_android, null)!!
    ic_star_half_yellow_24dp_android.colorFilter = filter
    return ic_star_half_yellow_24dp_android
}


private fun createPlainIcon(context: Context, color: Int): Drawable {

    // A color of 0 means no tint, so the outline star keeps its own colors.
    val filter = if (color == 0) {
        null
    } else {
        PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }

    val ic_star_frame_24dp_android = ResourcesCompat.getDrawable(context.resources, R.drawable.ic_star_frame_24dp_android, null)!!
    ic_star_frame_24dp_android.colorFilter = filter
    return ic_star_frame_24dp_android
}

private fun bindIcon(group: ViewGroup, badge: DynamicAd.AdContent.Badge, theme: ListAdTheme) {
    val view = group.findViewById<ImageView>(BUTTON_IMG_CTA)
    view.visibility = View.VISIBLE
    val res = view.resources
    // A null badge text becomes an empty string; the bitmap size comes from the badge text size,
    // padding and height dimensions.
    view.setImageBitmap(TextBitmapFactory.createTextBitmap(badge.text ?: "",
            res.getDimension(R.dimen.design_badge_text_size),
          res.getDimension( R.dimen.design_badge_text_padding),
          res.getDimension( R.dimen.design_badge_height),
          res.getDimension( R.dimen.design_badge_height)))
    // The type match ignores case via Locale.US, so DISCOUNT also takes unReadSymbolColor; a null
    // or any other type takes messageItemCheckBoxColor.
    view.setColorFilter(if ("discount" == badge.type?.lowercase(Locale.US)) {
        theme.unReadSymbolColor
    } else {
        theme.messageItemCheckBoxColor
    })
}


private fun bindHeadline(group: ViewGroup, description: DynamicAd.AdContent.Description) {
    // Fills and shows the headline view that bindAd hid beforehand.
    val view = group.findViewById<TextView>(INFO_HEADLINE)
    view.text = description.text
    view.visibility = View.VISIBLE
}

private fun bindDescription(group: ViewGroup, price: DynamicAd.AdContent.Price) {
    val view = group.findViewById<TextView>(INFO_PRICE)
    // The price string is shown as given, with no formatting here.
    view.text = price.value
    view.visibility = View.VISIBLE
}

private fun bindRating(group: ViewGroup, rating: DynamicAd.AdContent.Rating, theme: ListAdTheme) {
    val ratingStartsLayout = group.findViewById<LinearLayout>(INFO_RATING_STARTS)
    val startCount = rating.value?.toFloat()
    if (startCount != null) {
        // Child i gets a full star if i+1 <= value, a half star over an outline if i < value, else
        // an outline. With five children, 3.5 gives three full, one half at index 3 (4 > 3.5 but 3
        // < 3.5) and one outline, while 3.0 gives three full and two outline. Every child must be
        // an ImageView for the cast below.
        for (index in 0 until ratingStartsLayout.childCount) {
            val drawableStart = group.context

            val startIconDrawable =  when {
                index + 1 <= startCount -> {
                    crateTintedIcon(drawableStart,theme.messageItemStarColor)
                }
                // The outline goes first in the LayerDrawable so the half star is drawn on top of
                // it.
                index < startCount -> {
                    // 枠の星の上に半分の星を重ねる
                    LayerDrawable(arrayOf(createPlainIcon(drawableStart, theme.messageItemStarOffColor),
                            crateTintedFallbackIcon(drawableStart, theme.messageItemStarColor  )))
                }
                else -> {
                    createPlainIcon(drawableStart, theme.messageItemStarOffColor)
                }
            }

            (ratingStartsLayout.getChildAt(index) as ImageView).setImageDrawable(startIconDrawable)
        }
        ratingStartsLayout.visibility = View.VISIBLE
    } else {
        // With no numeric value the star row is hidden, while the rating text below may still be
        // shown.
        ratingStartsLayout.visibility = View.GONE
    }

    // Null or empty text leaves the rating text view GONE, as bindAd set it.
    if (!rating.text.isNullOrEmpty()) {
        val view = group.findViewById<TextView>(INFO_RATING_TEXT)
        view.text = rating.text
        view.visibility = View.VISIBLE
    }
}

/*
 * Bundles nine @ColorInt colour values and two nullable Drawable selectors into one immutable
 * value whose equality compares every field.
 */
package ads

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt

data class ListAdTheme(
    @ColorInt val readTextColor: Int,
    @ColorInt val readDateColor: Int,
    @ColorInt val unreadTextColor: Int,
    @ColorInt val yahooAdTextColor: Int,
    @ColorInt val yahooAdImarkIconColor: Int,
    @ColorInt val unReadSymbolColor: Int,
    @ColorInt val messageItemCheckBoxColor: Int,
    @ColorInt val messageItemStarColor: Int,
    @ColorInt val messageItemStarOffColor: Int,
    val adItemSelector: Drawable?,
    val yahooAdSelector: Drawable?
)

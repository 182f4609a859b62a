package app.ui2

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat

/** Drawableの着色ユーティリティ */
object DrawableTintUtils {
    /**
     * Drawableに色を適応する
     *
     * @param drawable 対象のDrawable
     * @param tint 適用する色
     */
    @JvmStatic
    fun tintDrawable(drawable: Drawable, tint: Int) {
        // mutate() keeps the tint from spreading to other drawables that share this one's constant
        // state.
        DrawableCompat.setTint(DrawableCompat.wrap(drawable).mutate(), tint)
    }
}

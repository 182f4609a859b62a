/*
 * Sets a view's bottom margin in pixels and assigns its layout params back to the view so the
 * change takes effect.
 */
package app.ui2

import android.view.View
import android.view.ViewGroup

/** Viewの余白を制御するユーティリティ */
object MarginUtils {
    /**
     * 指定したViewの下側の余白を調整する
     *
     * @param view 余白を変更するView
     * @param bottomMargin 設定する下余白のピクセル値
     */
    @JvmStatic
    fun setBottomMargin(view: View, bottomMargin: Int) {
        // Views whose params carry no margins are left unchanged.
        val layoutParams = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        layoutParams.bottomMargin = bottomMargin
        view.layoutParams = layoutParams
    }
}

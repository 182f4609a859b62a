/*
 * Abstract clickable span that draws its link text in the app's accent button color with no
 * underline; subclasses supply onClick.
 */
package app.dialogs

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.R

/**
 * リンクの色を指定し、アンダーラインを削除するクラス。
 *
 * @property activity    アクティビティ情報。
 * @property textView    [ClickableSpan]を適用するTextView。
 */
abstract class LinkColorSpan(
    private val activity: FragmentActivity,
    private val textView: TextView,
) : ClickableSpan() {
    override fun updateDrawState(textPaint: TextPaint) {
        // The base call sets the default link color and underline, so the two lines after it must
        // come afterwards to override them.
        super.updateDrawState(textPaint)
        textPaint.color = ContextCompat.getColor(activity, R.color.colorButtonAccent)
        textPaint.isUnderlineText = false
    }
}

/*
 * Enables the dialog's positive button (android.R.id.button1) once the ScrollView recommend_sender
 * has been scrolled to the bottom of its first child.
 */
package app.settings

import android.app.Dialog
import android.widget.Button
import android.widget.ScrollView
import app.R
import app.dialogs.AccountDialogFragment

class ScrollableDialogFragment : AccountDialogFragment() {

    override fun applyDialogStyling(dialog: Dialog?) {
        dialog ?: return

        val button = dialog.findViewById<Button>(android.R.id.button1)
        val scrollView = dialog.findViewById<ScrollView>(R.id.recommend_sender)

        // Enables the button once the content has been scrolled to the end
        val checkScrollEnd = {
            scrollView.getChildAt(0)?.let { child ->
                if(scrollView.scrollY + scrollView.height >= child.height - child.paddingBottom)
                    // Example: scrollY 600 + height 400 = 1000 >= child height 1050 - padding 50 =
                    // 1000, so the button is enabled. Nothing here disables it again.
                    button.isEnabled = true
            }
        }
        scrollView.setOnScrollChangeListener { _, _, _, _, _  ->
            checkScrollEnd()
        }
        // Also checks after layout, so content short enough to need no scrolling enables the
        // button straight away.
        scrollView.viewTreeObserver.addOnGlobalLayoutListener {
            checkScrollEnd()
        }

        adjustTitlePadding(dialog)
    }
}

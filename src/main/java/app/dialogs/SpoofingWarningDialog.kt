/*
 * Shows a non-cancelable spoofing warning with code 1152 and the message stored as a serializable
 * argument. Its notes text is chosen by the add_icon argument set in create: a marker string with
 * an exclamation icon set inside it, or a different plain string.
 */
package app.dialogs

import app.R
import android.app.Dialog
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.account5.AccountInfo

class SpoofingWarningDialog : MessageDialogBuilder() {

    /**
     * Writes into the platform message view and makes it visible; it returns if that view is
     * absent or not a TextView.
     */
    override fun populateNotesText(dialog: Dialog) {
        val noteText = dialog.findViewById<View>(android.R.id.message)
        if (noteText !is TextView) {
            return
        }

        val text: CharSequence = if (getBooleanArg("ymail:args:add_icon", false)) {
            // The icon is sized as a square, width by width, from this dimension.
            val iconWidth = requireContext().resources.getDimensionPixelSize(R.dimen.message_warning_icon_width)
            val icon = ResourcesCompat.getDrawable(resources, R.drawable.ic_exclamation_mark, null)
            icon?.setBounds(0, 0, iconWidth, iconWidth)
            val iconSpan = icon?.let { ImageSpan(it) }
            // The span covers the single character at index 8, so the marker string must be at
            // least 9 characters long or setSpan throws.
            SpannableString(resources.getString(R.string.spoofing_marker))
                    .apply { setSpan(iconSpan, 8, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        } else {
            // Without the icon, a different string resource is shown with no span.
            resources.getString(R.string.abtest_spoofing_marker)
        }

        noteText.text = text
        noteText.visibility = View.VISIBLE
    }

    companion object {
        fun create(context: Context, message: AccountInfo, addIcon: Boolean): SpoofingWarningDialog {
            val dialog = SpoofingWarningDialog()
            dialog.setAllTexts(
                context.getString(R.string.spoofing_dialog_title),
                null,
                context.getString(R.string.spoofing_explanation),
                context.getString(R.string.spoofing_confirm_button_text),
                null)
                    .putSerializableArg("ymail:args:spoofing_message", message)
                    .putBooleanArg("ymail:args:add_icon", addIcon)
                    .setCode(1152)
                    .setLayout(R.layout.alert_dialog_abtest_spoofing)
                    .setCancelable(false)
            return dialog
        }
    }
}

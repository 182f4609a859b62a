/*
 * Shows an error popup built from a light or dark layout, placed at the bottom on compact windows
 * and sized to the screen width minus margins, capped at a maximum width. onCreateDialog inflates
 * the layout through PopupResourceIds, wires the cancel view and swaps the description text when
 * blocked. onStart and onConfigurationChanged then size the window. Both a system cancel and a tap
 * on the cancel view call the listener's dismiss.
 */
package app.ui3

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import jp.co.weltalin.android.ads.R

class ErrorDialogFragment2(
    val isDarkTheme: Boolean = false,
    val isBlocked: Boolean = false,
    val isCompactWindowSize: Boolean = false,
    val listener: Dismissable? = null)
    : DialogFragment() {

    override fun onStart() {
        super.onStart()
        if (isCompactWindowSize) {
            dialog?.window?.setGravity(Gravity.BOTTOM)
        }
        // Clearing the window background leaves only the inflated layout's own drawing visible.
        dialog?.window?.setBackgroundDrawable(null)
        // Sizing runs here, after onCreateDialog has built the dialog, and again on configuration
        // changes such as rotation, when widthPixels changes.
        updateDialogWidth()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateDialogWidth()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (savedInstanceState != null) {
            // A restored instance is closed instead of being shown again
            dismiss()
        }

        // Activity生成チェック
        val activity = activity ?: throw IllegalStateException("Activity cannot be null")
        // AlertDialog生成
        val builder = AlertDialog.Builder(activity)
        val layout: View = View.inflate(
            context,
            PopupResourceIds.getLayoutId(PopupResourceIds.LayoutType.ERROR, isDarkTheme), null
        )
        builder.setView(layout)

        // The ID must come from the same theme as the inflated layout, or findViewById will not
        // find the view.
        layout.findViewById<TextView>(PopupResourceIds.getErrorPartId(PopupResourceIds.ErrorPart.CANCEL, isDarkTheme))
            .setOnClickListener { b: View -> onCancelButtonClick(b) }
        if (isBlocked) {
            layout.findViewById<TextView>(PopupResourceIds.getErrorPartId(PopupResourceIds.ErrorPart.DESCRIPTION, isDarkTheme)).text =
                resources.getString(R.string.yjadsdk_feedback_popup_error_blocked_description_text)
        }

        return builder.create()
    }

    /**
     * Runs on back press or an outside touch, and reports to the same listener as the cancel view.
     */
    override fun onCancel(dialog: DialogInterface) {
        listener?.dismiss()
    }

    /**
     * Disabling the view stops a second tap from calling dismiss again.
     */
    private fun onCancelButtonClick(v: View) {
        v.isEnabled = false
        listener?.dismiss()
    }

    fun updateDialogWidth() {
        // Example: a 1080px screen with a 24px margin gives 1080 - 48 = 1032px; if the maximum is
        // 960px, then 960px is used.
        var dialogWidth = resources.displayMetrics.widthPixels.toFloat() - resources.getDimension(R.dimen.yjadsdk_feedback_popup_dialog_horizontal_margin) * 2f
        val maxWidth = resources.getDimension(R.dimen.yjadsdk_feedback_popup_dialog_maximum_width)

        if (dialogWidth > maxWidth) {
            dialogWidth = maxWidth
        }

        dialog?.window?.setLayout(dialogWidth.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}

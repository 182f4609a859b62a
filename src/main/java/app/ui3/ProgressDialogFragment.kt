/*
 * Shows a non-cancelable dialog holding only a white indeterminate spinner on a transparent
 * window. A restored instance dismisses itself, and creation with no attached activity throws.
 */
package app.ui3

import android.app.AlertDialog
import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment

class ProgressDialogFragment : DialogFragment() {

    override fun onCreateDialog(bundle: Bundle?): Dialog {
        if (bundle != null) {
            // A restored instance is closed instead of being shown again
            dismiss()
        }
        val activity = activity
        return if (activity != null) {
            // Back presses and outside taps are ignored, so the owner must dismiss the dialog
            // itself.
            isCancelable = false
            val progressBar = ProgressBar(context)
            progressBar.indeterminateTintList = ColorStateList.valueOf(Color.WHITE)
            val builder = AlertDialog.Builder(activity)
            builder.setView(progressBar)
            val dialog = builder.create()
            // A transparent window background leaves only the spinner visible.
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog
        } else {
            throw IllegalStateException("Activity cannot be null")
        }
    }
}

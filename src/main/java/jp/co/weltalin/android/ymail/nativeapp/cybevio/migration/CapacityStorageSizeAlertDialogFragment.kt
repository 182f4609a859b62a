/*
 * Shows a non-cancelable dialog with a checkbox and logs a "capacity_over_dialog"/"show" event
 * once the dialog is built. On confirm it stores the checkbox state through
 * AccountConfigHolder.setNoAttendCapacityRomSize, logs "ok", and navigates with
 * skipStorageSizeAlert = true. Both events compute the same segment from AppUtils.isEnabledCached,
 * the first with the activity and the second with the view's context.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio.migration

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.findNavController
import app.mail.AccountConfigHolder
import app.databinding.ItemCheckBinding
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import app.mail.util.AppUtils

class CapacityStorageSizeAlertDialogFragment : DialogFragment() {
    /**
     * Set in init so cancellation is already locked before any lifecycle callback creates the
     * dialog.
     */
    init {
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity: FragmentActivity? = activity
        var dialog: AlertDialog? = null
        if (activity != null) {
            val builder = AlertDialog.Builder(activity)
            // Uses the fragment's layoutInflater with no parent, so the root becomes the dialog's
            // whole content view.
            val binding = ItemCheckBinding.inflate(layoutInflater)
            val view = binding.root
            binding.subtitleView.setOnClickListener {
                onConfirmClicked(binding, view)
            }
            builder.setView(view)
            dialog = builder.create()
            val segment = if (!AppUtils.isEnabledCached(activity)) "smart_phone" else null
            Tracker.getInstance(YMailApplication.getApplication()).sendEventLog(
                Screen.LaunchApplication,
                "capacity_over_dialog",
                "show",
                segment,
                null,
                false
            )
        }
        // An absent activity leaves dialog null, and this turns it into an IllegalStateException.
        return dialog ?: throw IllegalStateException("Activity cannot be null")
    }

    private fun onConfirmClicked(binding: ItemCheckBinding, view: View) {
        // The checkbox is read at click time, so the stored value is whatever state the user left
        // it in.
        AccountConfigHolder.getInstance().setNoAttendCapacityRomSize(binding.checkBox.isChecked)
        // segment is "smart_phone" only when isEnabledCached returns false, and null otherwise;
        // the event below uses this value.
        val segment = if (!AppUtils.isEnabledCached(view.context)) "smart_phone" else null
        // "ok" is sent on confirm and passes true as its last argument; "show" is sent when the
        // dialog is created.
        Tracker.getInstance(YMailApplication.getApplication()).sendEventLog(
            Screen.LaunchApplication,
            "capacity_over_dialog",
            "ok",
            segment,
            null,
            true
        )
        navigateToStorage()
    }

    private fun navigateToStorage() {
        val directions = ActionFragmentDirections.create(skipStorageSizeAlert = true)
        findNavController().navigate(directions)
    }
}

/*
 * Shows a non-cancelable dialog whose single action button signals the activity-scoped
 * BrileTraViewModel and then closes the dialog. The layout is inflated lazily into one binding,
 * which onCreateView returns as the fragment view. The button's click listener is attached only
 * when the dialog is shown, through the show listener that onCreateDialog registers.
 */
package app.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import app.databinding.ButtonScrollBinding
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.presentation.briletra.BrileTraViewModel

class BrileTraDialogFragment : DialogFragment() {

    /**
     * The view model is scoped to the host activity, so observers of finishTrigger there receive
     * the button press.
     */
    private val viewModel: BrileTraViewModel by activityViewModels()

    /**
     * The layout is inflated once per fragment instance, with no parent. onCreateView and
     * onShowSetup both use this same binding. The first access needs an attached context.
     */
    private val binding: ButtonScrollBinding by lazy {
        (requireContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .let {
                DataBindingUtil.inflate<ButtonScrollBinding>(
                    it,
                    R.layout.recommend_setting_collaboration_calendar_completed_dialog,
                    null,
                    false
                )
            }

    }

    init {
        setCancelable(false)
    }

    private fun onShowSetup(dialog: Dialog, di: DialogInterface) {
        // The listener is attached at show time, after onCreateView has returned binding.root.
        binding.actionButton.setOnClickListener { onConfirmSettingClick(dialog,it) }
    }

    private fun onConfirmSettingClick(dialog: Dialog, view: View) {
        // The activity is notified before the dialog goes away. The dismiss acts on the Dialog
        // passed in from the show listener.
        viewModel.finishTrigger.value = Unit
        dialog.dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return (super.onCreateDialog(savedInstanceState)).apply {
            // Inside apply, `this` is the dialog just created, and it is handed on to onShowSetup.
            setOnShowListener { di ->
                onShowSetup(this, di)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    companion object {
        fun newInstance(): BrileTraDialogFragment {
            return BrileTraDialogFragment()
        }
    }


}

/*
 * Shows a dialog that cannot be cancelled, whose single button signals the activity-scoped view
 * model and closes the dialog. The view is inflated lazily once and returned from onCreateView.
 * The click listener is attached only when the dialog is shown, so a tap sets activationTrigger to
 * Unit before dismissing.
 */
package app.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import app.R
import app.databinding.AbstractScrollButtonBinding
import jp.co.weltalin.android.ymail.presentation.briletra.BrileTraViewModel

class BrileTraDialogFragment2 : DialogFragment() {
    private val viewModel: BrileTraViewModel by activityViewModels()
    /**
     * Inflated on first access with no parent, so onCreateView and the show listener share one
     * view; requireContext means it must not be read before the fragment is attached.
     */
    private val binding: AbstractScrollButtonBinding by lazy {
        DataBindingUtil.inflate(requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
            R.layout.recommend_setting_smart_category_completed_dialog,
            null,
            false)
    }

    init {
        setCancelable(false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener {
            binding.button.setOnClickListener {
                // The model is scoped to the activity, so this value outlives the dismissed
                // dialog.
                viewModel.activationTrigger.value = Unit
                dialog.dismiss()
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    companion object {
        fun newInstance(): BrileTraDialogFragment2 {
            return BrileTraDialogFragment2()
        }
    }
}

/*
 * Screen with one action-row button that drives a finish flow across two view models. On each
 * resume it records that the finish screen was shown, then tells finishViewModel to exclude the
 * item from display. A click records completion and closes finishViewModel, and its closed event
 * then makes the activity-scoped viewModel run executeFinish.
 */
package app.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.databinding.ActionRowBinding
import jp.co.weltalin.android.ymail.presentation.briletra.BrileTraFinishViewModel
import jp.co.weltalin.android.ymail.presentation.briletra.BrileTraViewModel

class BrileTraFragment6 : BaseDialogFragment() {

    /**
     * Activity-scoped, so the same instance is shared with other fragments in this activity.
     */
    private val viewModel: BrileTraViewModel by activityViewModels()
    /**
     * Fragment-scoped, so it lives only as long as this fragment.
     */
    private val finishViewModel: BrileTraFinishViewModel by viewModels()

    /**
     * Set in onCreateView; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActionRowBinding

    override fun refreshSettings() {
        viewModel.trackFinishShown()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ActionRowBinding.inflate(inflater, container, false)
        return binding.rootView
    }

    override fun onResume() {
        // The base onResume calls refreshSettings first, so tracking happens before
        // finishViewModel.excludeBrileTraFromDisplay().
        super.onResume()
        finishViewModel.excludeBrileTraFromDisplay()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
        setupClickListeners()
    }

    private fun observeViewModel() {
        // Bound to viewLifecycleOwner, so events stop arriving once the view is destroyed.
        finishViewModel.closed.observe(viewLifecycleOwner) {
            viewModel.executeFinish()
        }
    }

    private fun setupClickListeners() {
        binding.button.setOnClickListener {
            // Completion is tracked before close is requested.
            viewModel.trackFinishFinished()
            finishViewModel.close()
        }
    }

    companion object {
        fun create() = BrileTraFragment6()
    }
}

/*
 * A dialog step that shows an icon and a single action button, both chosen from the status list
 * held by the activity-scoped BrileTraViewModel. onViewCreated reads that list. If it is null, the
 * fragment calls end() on its own step view model and stops without binding anything. Otherwise it
 * registers observers, binds the icon and button, and then notifies the step view model. Button
 * clicks go to BrileTraStepOneViewModel. The fragment observes that view model's end and next
 * LiveData and forwards tracking and navigation calls to the shared view model.
 */
package app.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.databinding.ActionIconBinding
import app.recommend.BrileTraStatusList
import app.briletra.names.BrileTraIcon
import app.briletra.names.toIcon
import jp.co.weltalin.android.ymail.presentation.briletra.BrileTraStepOneViewModel
import jp.co.weltalin.android.ymail.presentation.briletra.BrileTraViewModel
import jp.co.weltalin.android.ymail.presentation.briletra.toButtonType

class BrileTraFragment5 : BaseDialogFragment() {
    companion object {
        fun createInstance(): BrileTraFragment5 = BrileTraFragment5()
    }

    /**
     * Scoped to the host activity, so its state outlives this fragment and is shared with any
     * other activityViewModels user of the same type.
     */
    private val recommendViewModel: BrileTraViewModel by activityViewModels()
    /**
     * Scoped to this fragment, so it lives only as long as this fragment does.
     */
    private val stepOneViewModel: BrileTraStepOneViewModel by viewModels()
    /**
     * Assigned in onCreateView, and reading it before then throws.
     */
    private lateinit var binding: ActionIconBinding

    // Drawable resource for each icon pattern
    private fun updateImage(statusList: BrileTraStatusList) {
        // This when covers every BrileTraIcon, so a new pattern must be given a drawable
        // here before it compiles.
        binding.iconView.setImageResource(
            when (statusList.toIcon()) {
                BrileTraIcon.Pattern1 -> 2131231127
                BrileTraIcon.Pattern2 -> 2131231128
                BrileTraIcon.Pattern3 -> 2131231129
                BrileTraIcon.Pattern4 -> 2131231130
                BrileTraIcon.Pattern5 -> 2131231131
                BrileTraIcon.Pattern6 -> 2131231132
                BrileTraIcon.Pattern7 -> 2131231133
                BrileTraIcon.Pattern8 -> 2131231134
                BrileTraIcon.Pattern9 -> 2131231135
                BrileTraIcon.Pattern10 -> 2131231136
                BrileTraIcon.Pattern11 -> 2131231137
                BrileTraIcon.Pattern12 -> 2131231138
                BrileTraIcon.Pattern13 -> 2131231139
                BrileTraIcon.Pattern14 -> 2131231140
                BrileTraIcon.Pattern15 -> 2131231141
            }
        )
    }

    /**
     * The icon and the button are both derived from the same statusList. The click listener
     * captures the buttonType computed at bind time.
     */
    private fun bindButton(statusList: BrileTraStatusList) {
        updateImage(statusList)
        with(binding.actionButton) {
            val buttonType = statusList.toButtonType()
            text = getString(buttonType.stringId)
            setOnClickListener { stepOneViewModel.onButtonClick(buttonType) }
        }
    }

    private fun getCallbackListener() {
        // Both observers use viewLifecycleOwner, so they are removed when the view is destroyed.
        stepOneViewModel.end.observe(viewLifecycleOwner) {
            recommendViewModel.trackOnestepNextTapped()
            recommendViewModel.startNext()
        }
        stepOneViewModel.next.observe(viewLifecycleOwner) {
            recommendViewModel.trackOnestepCloseFinished()
            recommendViewModel.executeFinish()
        }
    }

    /**
     * This only reports tracking by status and does not rebind the icon or the button.
     */
    override fun refreshSettings() {
        recommendViewModel.trackOnestepByStatus()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ActionIconBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val statusList = recommendViewModel.getStatusList()
        // In this case end() is called before any observer is registered, so this fragment does
        // not react to it.
        if (statusList == null) {
            stepOneViewModel.end()
            return
        }

        getCallbackListener()
        bindButton(statusList)
        // This runs last, after the observers are registered and the button is bound.
        stepOneViewModel.onViewCreated(statusList)
    }
}

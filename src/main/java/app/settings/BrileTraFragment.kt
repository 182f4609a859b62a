/*
 * Shows a dialog whose web view renders HTML produced by a fragment-scoped calendar view model,
 * and sends each of four click targets to a view model shared with the host activity. Each handler
 * records a tracking event first and then runs the matching action. The HTML observer is
 * registered before loadHtml is requested, so the loaded markup reaches the web view.
 */
package app.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.databinding.WebDialogBindingBase
import jp.co.weltalin.android.ymail.presentation.briletra.BrileTraCollaborationCalendarViewModel
import jp.co.weltalin.android.ymail.presentation.briletra.BrileTraViewModel

class BrileTraFragment : BaseDialogFragment() {

    private lateinit var binding: WebDialogBindingBase

    /**
     * Scoped to the activity, so recommendViewModel is shared with the activity and its other
     * fragments, while calendarViewModel lives only as long as this fragment.
     */
    private val recommendViewModel by activityViewModels<BrileTraViewModel>()
    private val calendarViewModel by viewModels<BrileTraCollaborationCalendarViewModel>()

    override fun refreshSettings() {
        recommendViewModel.trackCalendarShown()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = WebDialogBindingBase.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.run {
            // The view names do not match the actions: footer means later, body means help, the
            // positive button skips and the negative button activates.
            footerText.setOnClickListener(::onPrimaryActionClick)
            bodyText.setOnClickListener(::onLearnMoreClick)
            positiveButton.setOnClickListener(::onSecondaryActionClick)
            negativeButton.setOnClickListener(::onTertiaryActionClick)
        }

        calendarViewModel.html.observe(viewLifecycleOwner) { html ->
            binding.webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
        }
        calendarViewModel.loadHtml()
    }

    private fun onLearnMoreClick(view: View) {
        recommendViewModel.trackCalendarHelp()
        showToastWithDuration("https://help.example/SccMail/s/article/H000010025", 1)
    }

    private fun onSecondaryActionClick(view: View) {
        recommendViewModel.trackCalendarSkip()
        // Skipping records the skip event, then asks the shared view model to move to the next
        // step.
        recommendViewModel.startNext()
    }

    private fun onTertiaryActionClick(view: View) {
        recommendViewModel.trackCalendarExec()
        recommendViewModel.activateCollaborationCalendar()
    }

    private fun onPrimaryActionClick(view: View) {
        recommendViewModel.trackCalendarLater()
        recommendViewModel.laterCollaborationCalendar()
    }

    companion object Factory {
        fun create(): BrileTraFragment {
            return BrileTraFragment()
        }
    }
}

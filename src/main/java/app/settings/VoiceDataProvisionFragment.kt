/*
 * Shows one switch bound to the voice-data-provision agreement held in AccountConfigHolder's
 * config. setupView copies the stored flag into the switch. A tap anywhere on the container flips
 * the switch, writes the new state back and sends an event log. The binding exists only between
 * onCreateView and onDestroyView.
 */
package app.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.PreferenceSwitchBinding
import app.mail.AccountConfigHolder
import app.util.ViewUtils
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker

class VoiceDataProvisionFragment : BaseContactFragment() {

    private var _binding: PreferenceSwitchBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, when _binding is null.
     */
    private val binding get() = _binding!!

    // ========================================================================

    private fun setupView() {
        val provisionAgreed = AccountConfigHolder.instance.config.isVoiceDataProvisionAgreed

        binding.switchView.isChecked = provisionAgreed

        // Set styles
        ViewUtils.setBackgroundDrawable(binding.container, theme.getListSelector(activity))

        // Register events
        binding.container.setOnClickListener { onToggleClick(it) }
    }

    // ========================================================================

    private fun onToggleClick(v: View) {
        toggleVoiceData()
    }

    private fun toggleVoiceData() {
        binding.switchView.apply {
            // The switch flips first, so the stored flag takes its new checked state.
            toggle()

            val config = AccountConfigHolder.instance.config
            config.isVoiceDataProvisionAgreed = isChecked
        }

        // Logged as "checked" when agreement is given and null when it is withdrawn.
        val value = with(binding.switchView) { if (isChecked) "checked" else null }
        Tracker.getInstance(YMailApplication.getInstance())
            .sendEventLog(
                getScreen(),
                "voice_data_provision",
                "provision",
                value,
                null,
                true
            )
    }

    // ========================================================================

    override fun getScreen(): Screen {
        return Screen.VoiceDataProvision
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflates with the activity's layoutInflater rather than the inflater passed in.
        _binding = PreferenceSwitchBinding.inflate(requireActivity().layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference stops the fragment holding the destroyed view hierarchy.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // setupView relies on the binding created in onCreateView.
        setupView()
    }

}

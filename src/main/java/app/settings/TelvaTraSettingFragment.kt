/*
 * Lets the user change a notification setting and keeps the screen in sync with it. On API 26 and
 * above, a tap opens a system settings intent through an activity-result launcher, and the
 * notification type is fetched again on return. Below API 26, the tap toggles a visible switch and
 * writes its state straight into AccountConfigHolder's config before fetching. Either way, a new
 * notification type value leads the observer to call refreshTelvaTra.
 */
package app.settings

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import app.databinding.TelvaTraSettingBinding
import app.mail.AccountConfigHolder
import jp.co.weltalin.android.ymail.nativeapp.viewmodel.TelvaTraSettingViewModel
import app.util.ViewUtils

class TelvaTraSettingFragment : BaseContactFragment() {

    lateinit var binding: TelvaTraSettingBinding

    /**
     * Registered in a property initializer because registerForActivityResult must run before the
     * fragment is created. The result payload is ignored, and only the return triggers a fetch.
     */
    private val activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        viewModel.fetchNotificationType()
    }

    private val viewModel by viewModels<TelvaTraSettingViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = TelvaTraSettingBinding.inflate(requireActivity().layoutInflater, container, false)
        binding.viewModel = viewModel
        binding.lifecycleOwner = viewLifecycleOwner
        observeViewModel()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        setupTelvaTraSwitch()
    }

    private fun observeViewModel() {
        // Bound to the view lifecycle, so the observer is removed when the view is destroyed.
        viewModel.getNotificationType().observe(viewLifecycleOwner) {
            viewModel.refreshTelvaTra()
        }
    }

    private fun setupTelvaTraSwitch() {
        // prepare switch view for use
        binding.toggleSwitch.onAccountChanged()

        // the switch is only shown below API 26, where it reflects the saved setting
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ViewUtils.setVisible(binding.toggleSwitch, false)
        } else {
            ViewUtils.setVisible(binding.toggleSwitch, true)
            binding.toggleSwitch.isChecked = AccountConfigHolder.config.isTelvaTraSetting
        }

        binding.thirdContainer.apply {
            // The theme's list selector becomes the row's background, and the whole row handles
            // taps.
            ViewUtils.setBackgroundDrawable(this, theme.getListSelector(this@TelvaTraSettingFragment.activity))
            setOnClickListener(::onTelvaTraButtonClick)
        }
    }

    private fun onTelvaTraButtonClick(view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activityResultLauncher.launch(viewModel.createNotificationSettingIntent(requireContext()))
        } else {
            binding.toggleSwitch.apply {
                // Toggle first, so isChecked already holds the new value when it is saved.
                toggle()
                AccountConfigHolder.config.isTelvaTraSetting = isChecked
                viewModel.fetchNotificationType()
            }
        }
        // Logged on both API paths after the action.
        viewModel.logNotificationSettingTap()
    }
}

/*
 * Shows a two-row settings section for data provision, styled with the current account's dynamic
 * theme. Each row tap first sends an analytics event, then opens its own screen. The first row
 * opens an in-app web view, and when that screen returns, the launcher callback asks
 * TopSettingsViewModel to refetch provisioning information. The second row opens the voice data
 * provision settings activity, and nothing here refreshes state after it returns.
 */
package jp.co.weltalin.android.ymail.presentation.preference.dataprovision

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import app.databinding.ListSectionBinding
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailVoiceDataProvisionSettingActivity
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailWebViewActivity
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils
import jp.co.weltalin.android.ymail.presentation.preference.dataprovision.viewmodel.TopSettingsViewModel
import app.telrebex.viewmodel.DynamicThemeViewModel
import app.telrebex.viewmodel.DynamicThemeViewModelFactory
import app.util.IntentUtils2

@AndroidEntryPoint
class DataProvisionPreferenceFragment : Hilt_DataProvisionPreferenceFragment(R.layout.preferences_list_section) {

    private val topSettingsViewModel: TopSettingsViewModel by viewModels()
    /**
     * The factory is built lazily on first access, which happens in onViewCreated. It reads the
     * account name from the host activity's intent, so the fragment must be attached by then or
     * requireActivity throws.
     */
    private val themeViewModel by viewModels<DynamicThemeViewModel> {
        val themeManager = YMailDynamicThemeUtils.getManager(requireActivity().intent.getStringExtra("extra_account_name"))
        DynamicThemeViewModelFactory(requireActivity(), themeManager)
    }

    // Refreshes the data provision state after returning from the web view
    private val webViewLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // The refetch runs in a coroutine that stays suspended while the fragment is below
        // STARTED. It runs for every result code, including a cancelled one.
        lifecycleScope.launchWhenStarted {
            topSettingsViewModel.fetchDataProvisioningInformation(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity as? AppCompatActivity)?.supportActionBar?.apply {
            show()
            setTitle(getString(R.string.pref_title_data_provision))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ListSectionBinding.bind(view).apply {
            setItemViewModel(themeViewModel)
            // Both rows take their pressed-state background from the same themed selector.
            contentLayout.background = themeViewModel.listItemSelector
            actionLayout.background = themeViewModel.listItemSelector

            contentLayout.setOnClickListener {
                val application = YMailApplication.requireApplication()
                // This event and the one for the other row differ only in their label, which tells
                // the two taps apart in the logs.
                Tracker.getInstance(application).sendEventLog(
                    Screen.DataProvision,
                    "data_provision",
                    "lab_data_provision",
                    null,
                    null,
                    true
                )
                openDataConsentWebView()
            }
            actionLayout.setOnClickListener {
                val application = YMailApplication.requireApplication()
                Tracker.getInstance(application).sendEventLog(
                    Screen.DataProvision,
                    "data_provision",
                    "voice_data_provision",
                    null,
                    null,
                    true
                )
                openVoiceDataSettings()
            }
        }
    }

    private fun openDataConsentWebView() {
        val intent = Intent(context, YMailWebViewActivity::class.java)
        // If no activity can handle the intent, the tap does nothing and no web view or refresh
        // happens.
        if (!IntentUtils2.isIntentResolvable(context, intent)) {
            return
        }
        intent.data = Uri.parse("https://mail.example/info/options/data-consent/setting")
        intent.putExtra("title", getString(R.string.ylad_data_provisioning))
        // The domain and URL lists come from string-array resources and are read again on every
        // tap.
        intent.putExtra(
            "allowed_domains",
            requireContext().resources.getStringArray(R.array.browser_trust_domains)
        )
        intent.putExtra(
            "start_browser_domains",
            requireContext().resources.getStringArray(R.array.start_browser_domains)
        )
        intent.putExtra(
            "allowed_urls",
            requireContext().resources.getStringArray(R.array.browser_trust_urls)
        )
        // LOAD_DEFAULT is the standard WebView cache mode: cached content is used while it is
        // valid, and the network is used otherwise.
        intent.putExtra(
            "cache_mode",
            WebSettings.LOAD_DEFAULT
        )
        // SINGLE_TOP stops a second instance from stacking when the target is already on top.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        // Launching through webViewLauncher is what ties the return from the web view to the
        // provisioning refetch.
        webViewLauncher.launch(intent)
    }

    private fun openVoiceDataSettings() {
        val intent = Intent(context, YMailVoiceDataProvisionSettingActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        // This uses the fragment's own startActivityForResult with request code 0, and this
        // fragment does not read the result.
        startActivityForResult(intent, 0)
    }
}

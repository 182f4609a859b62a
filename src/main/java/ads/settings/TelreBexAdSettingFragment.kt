/*
 * Shows a settings screen with one toggle for providing mail data for ads and a link that explains
 * it. onViewCreated reads the account name from the arguments and passes it to the two bind
 * helpers. Both helpers send event logs under the same screen value. The toggle reads and writes
 * its state through the shared config from AccountConfigHolder. When an account name is present,
 * onViewCreated also starts a background account lookup.
 */
package ads.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.viewModels
import app.mail.AccountConfigHolder
import dagger.hilt.android.EntryPointAccessors
import app.wakeup.usecase.AccountRepositoryEntryPoint
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import jp.co.weltalin.android.ymail.nativeapp.telrebex.activity.TelreBexMailFeedbackSettingActivity
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils
import jp.co.weltalin.android.ymail.presentation.ad.AdSettingViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.mail.util.BrowserLauncher
import app.util.ViewUtils

class TelreBexAdSettingFragment : SettingsBaseFragment() {

    /**
     * Scoped to this fragment; here it only decides the isEnable flag that the link passes to the
     * browser launcher.
     */
    private val viewModel: AdSettingViewModel by viewModels()

    /**
     * Every event log sent from this fragment is tagged with this screen.
     */
    fun getScreen(): Screen = Screen.TelreBexMailFeedbackSetting

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_automatic_organization_ad_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A null name still lets the link log its click but open nothing, leaves the toggle cell
        // without a listener, and skips the account lookup.
        val accountName = arguments?.getString("extra_account_name")

        bindLearnMoreLink(view, accountName)

        bindProvisionToggle(view, accountName)

        // The cast requires this fragment to be hosted by
        // TelreBexMailFeedbackSettingActivity. Any other host throws as soon as an
        // account name is present.
        accountName?.let { accountName ->
            (activity as TelreBexMailFeedbackSettingActivity).run {
                // Looks the account up in the background; the result is not used here
                val appContext = applicationContext
                GlobalScope.launch(Dispatchers.Default) {
                    EntryPointAccessors.fromApplication(appContext, AccountRepositoryEntryPoint::class.java)
                        .accountRepository()
                        .findByAccountName(accountName) ?: return@launch
                }
            }
        }
    }

    private fun bindLearnMoreLink(view: View, accountName: String?) {
        val textView = view.findViewById<TextView>(R.id.content2)
        textView.setOnClickListener {
            Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(
                getScreen(),
                "automatic_organization_data_provision_setting_link",
                "link",
                null,
                null,
                true
            )
            // The click is logged first, so it is recorded even when no account name is present
            // and no page opens.
            accountName?.let { accountName ->
                val isEnable = viewModel.isEnableAdUser(accountName)
                BrowserLauncher.openInBrowser(
                    activity,
                    activity?.getString(R.string.uri_data_provision_for_ads),
                    0,
                    isEnable,
                    -1
                )
            }
        }
    }

    private fun bindProvisionToggle(view: View, accountName: String?) {
        // With no account, the cell gets no theme background and no click listener, and the toggle
        // keeps whatever state the layout gives it.
        if (accountName == null) return
        val themeManager = YMailDynamicThemeUtils.getManager(accountName)
        val cell = view.findViewById<View>(R.id.cell_9)
        val alertDrawable = themeManager.getAlertDrawable(activity)
        ViewUtils.setBackgroundDrawable(cell, alertDrawable)
        // A tap anywhere on the cell flips the toggle inside it.
        cell.setOnClickListener {
            val toggle = it.findViewById<CompoundButton>(R.id.toggle)
            // The toggle is flipped before it is read, so isChecked already holds the new value
            // that is saved and logged below.
            toggle.toggle()
            val config = AccountConfigHolder.getConfig()
            config.setTelreBexMailFeedbackStatus(toggle.isChecked)
            // Once the user has changed the setting here, the feedback dialog is switched off.
            config.setTelreBexMailFeedbackDialogPopEnable(false)
            // Turning the toggle on logs "checked"; turning it off logs a null action.
            val action = if (toggle.isChecked) "checked" else null
            Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(
                getScreen(),
                "automatic_organization_data_provision_setting",
                "provide",
                action,
                null,
                true
            )
        }
        // The initial state comes from the config returned by AccountConfigHolder.getConfig(),
        // which takes no account name. Setting isChecked in code does not run the cell's click
        // listener, so nothing is saved or logged here.
        cell.findViewById<CompoundButton>(R.id.toggle).isChecked =
            AccountConfigHolder.getConfig().isTelreBexMailFeedbackStatus()
    }

    companion object
}

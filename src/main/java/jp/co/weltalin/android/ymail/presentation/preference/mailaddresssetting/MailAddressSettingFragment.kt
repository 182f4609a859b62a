package jp.co.weltalin.android.ymail.presentation.preference.mailaddresssetting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import app.account.AccountUseCase
import app.strings.MailStrings
import dagger.hilt.android.AndroidEntryPoint
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.presentation.preference.mailaddresssetting.viewmodel.MailAddressSettingViewModel
import jp.co.weltalin.android.ymail.presentation.preference.mailaddresssetting.webview.NewMailSettingWebViewActivity
import javax.inject.Inject
import sync.listener.ActionListener.SyncAction

/**
 * The mail address settings of the selected account: its address, the pages that create and
 * manage mail addresses, and the change of the default sender address when the account has more
 * than one address.
 */
@AndroidEntryPoint
class MailAddressSettingFragment : Hilt_MailAddressFragment(R.layout.fragment_mail_address_setting) {

    @Inject
    lateinit var accountUseCase: AccountUseCase

    private val viewModel: MailAddressSettingViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val accountName = view.findViewById<TextView>(R.id.mail_address_setting_account_name)
        val changeDefault = view.findViewById<View>(R.id.mail_address_setting_change_default)
        val progress = view.findViewById<View>(R.id.mail_address_setting_progress)

        viewModel.uiSetting.observe(viewLifecycleOwner) { setting ->
            accountName.text = setting.accountDisplayName
            changeDefault.isVisible = setting.displayChangeDefaultMailAddress
        }
        // The progress shows from the start of a user-data request until any of its results.
        viewModel.events.observe(viewLifecycleOwner) { event ->
            progress.isVisible = event is MailAddressSettingViewModel.UiEvent.Progress && event.show
            // The user data asked for by the change of the default address is in: its addresses are offered.
            if (choosing && event == MailAddressSettingViewModel.UiEvent.Progress(false)) {
                choosing = false
                showAddressChoice()
            }
        }

        view.findViewById<View>(R.id.mail_address_setting_create).setOnClickListener {
            viewModel.sendMailAddressSettingLog("create")
            startMailSettingPage(true)
        }
        view.findViewById<View>(R.id.mail_address_setting_manage).setOnClickListener {
            viewModel.sendMailAddressSettingLog("manage")
            startMailSettingPage(false)
        }
        changeDefault.setOnClickListener {
            viewModel.sendMailAddressSettingLog("change_default_address")
            choosing = true
            viewModel.fetchActiveAccountUserData(requireContext(), SyncAction.ChangeDefaultAddress)
        }
    }

    /** True from a tap on the change of the default address until its addresses are offered. */
    private var choosing = false

    /** The account's sending addresses, the default checked; the one picked becomes the default. */
    private fun showAddressChoice() {
        val filter = viewModel.createAccountFilter() ?: return
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.pref_change_default_mail_address)
            .setSingleChoiceItems(filter.filteredAddresses.toTypedArray(), filter.defaultIndex) { dialog, which ->
                dialog.dismiss()
                viewModel.fetchAccountSettingsForIndex(filter.filteredAddresses, accountUseCase, which)
            }
            .show()
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on every return, so an address created on the web page shows up here.
        viewModel.loadUiModel()
        viewModel.requestPvLog(MailStrings.getUnifiedModeName(requireContext()), Screen.MailAddressSetting)
    }

    private fun startMailSettingPage(isCreate: Boolean) {
        startActivity(
            Intent(requireContext(), NewMailSettingWebViewActivity::class.java)
                .putExtra("isCreate", isCreate)
                .putExtra("extra_account_name", arguments?.getString("extra_account_name"))
        )
    }

    companion object {
        fun newInstance(accountName: String?): MailAddressSettingFragment =
            MailAddressSettingFragment().apply {
                arguments = Bundle().apply { putString("extra_account_name", accountName) }
            }
    }
}

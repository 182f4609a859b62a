/*
 * Shows an AlertDialog asking the user to confirm replacing the existing parent account with a new
 * one while adding an account. onCreateDialog reads both display names and both account IDs from
 * the fragment arguments. If the activity, the arguments or either display name is missing, it
 * returns a dismissed default dialog instead. The two buttons report the choice through the
 * activity-scoped TelreBexEventsViewModel: one posts the new parent and child IDs as a pair on
 * progress, the other posts Unit on dataRefreshEvent, and each sends tracker events before
 * dismissing.
 */
package jp.co.weltalin.android.ymail.presentation.account.add.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.databinding.FooterScrollButtonsBinding
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils
import app.telrebex.viewmodel.TelreBexEventsViewModel
import app.telrebex.viewmodel.DynamicThemeViewModel
import app.telrebex.viewmodel.DynamicThemeViewModelFactory

/**
 * アカウント追加時、既存の親アカウントから新しい親アカウントへの変更を確認するダイアログ
 */
class ChangeRootAccountDialog : DialogFragment() {

    /**
     * Bundle keys read in onCreateDialog and by the theme factory; the caller's argument bundle
     * must use the same strings.
     */
    companion object {
        private const val ARGS_EXIST_PARENT_ACCOUNT_NAME = "args:exist_parent_account_name"
        private const val ARGS_APPLY_THEME = "args:apply_theme"
        private const val ARGS_EXIST_PARENT_DISPLAY_NAME = "args:exist_parent_display_name"
        private const val ARGS_NEW_PARENT_DISPLAY_NAME = "args:new_parent_display_name"
        private const val ARGS_NEW_PARENT_ACCOUNT_ID = "args:new_parent_account_id"
        private const val ARGS_CHILD_ACCOUNT_ID = "args:child_account_id"
    }

    /**
     * Fragment-scoped; the factory runs on first access and looks up the cached theme under the
     * existing parent account name, passing null when there are no arguments.
     */
    private val viewModel: DynamicThemeViewModel by viewModels<DynamicThemeViewModel> {
        DynamicThemeViewModelFactory(
            requireActivity(),
            YMailDynamicThemeUtils.getCachedTheme(arguments?.getString(ARGS_EXIST_PARENT_ACCOUNT_NAME))
        )
    }

    /**
     * Inflated once per fragment instance with no parent, so the root is attached only through
     * setView on the AlertDialog.
     */
    private val binding: FooterScrollButtonsBinding by lazy {
        DataBindingUtil.inflate(LayoutInflater.from(requireContext()), R.layout.footer_scroll_buttons, null, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding.setItemViewModel(viewModel)
        // Dismisses the fragment and returns the base DialogFragment dialog, so no message is
        // built from incomplete arguments.
        val fallbackDialog = {
            dismiss()
            super.onCreateDialog(savedInstanceState)
        }
        val contextInner = activity ?: return fallbackDialog()
        val argumentsInner = arguments ?: return fallbackDialog()
        // The apply-theme flag defaults to true when the key is absent.
        binding.setEnabled(argumentsInner.getBoolean(ARGS_APPLY_THEME, true))
        val addParentAccountDisplayName = argumentsInner.getString(ARGS_EXIST_PARENT_DISPLAY_NAME) ?: return fallbackDialog()
        val changeParentAccountDisplayName = argumentsInner.getString(ARGS_NEW_PARENT_DISPLAY_NAME) ?: return fallbackDialog()
        // Bundle.getLong yields 0 for an absent key, so missing IDs do not trigger the fallback
        // and would be posted as 0.
        val addParentAccountId = argumentsInner.getLong(ARGS_NEW_PARENT_ACCOUNT_ID)
        val addYmailAccountId = argumentsInner.getLong(ARGS_CHILD_ACCOUNT_ID)
        // イベント通知用にActivityスコープのViewModelを取得
        val vm = ViewModelProvider(requireActivity()).get(TelreBexEventsViewModel::class.java)

        // The existing parent's display name fills the first placeholder and the new parent's the
        // second.
        binding.messageText.text = getString(R.string.l_add_account_duplication_account_error, addParentAccountDisplayName, changeParentAccountDisplayName)
        // Logs the change_root ok event, then posts the ID pair; postValue hands the value to the
        // main thread later, so observers see it after dismiss has run.
        binding.negativeButton.setOnClickListener {
            Tracker.getInstance(YMailApplication.getApplication()).sendEventLog(Screen.SelectAddAccount, "change_root", "ok", null, null, true)
            // OK押下時、新しい親アカウントIDと子アカウントIDを通知
            vm.progress.postValue(addParentAccountId to addYmailAccountId)
            dismiss()
        }
        // Logs the cancel event and an imap_login_error not_accepted_by_user event, then posts a
        // refresh request rather than any IDs.
        binding.positiveButton.setOnClickListener {
            Tracker.getInstance(YMailApplication.getApplication()).sendEventLog(Screen.SelectAddAccount, "change_root", "cancel", null, null, true)
            Tracker.getInstance(YMailApplication.getApplication()).sendEventLog(Screen.ImapError, "imap_login_error", "not_accepted_by_user", null, null, false)
            // キャンセル押下時、再読み込みイベントを通知
            vm.dataRefreshEvent.postValue(Unit)
            dismiss()
        }
        // Sent only on the path that builds the real dialog, never on a fallback return.
        Tracker.getInstance(YMailApplication.getApplication()).sendEventLog(Screen.SelectAddAccount, "change_root", "show", null, null, true)
        return AlertDialog.Builder(contextInner)
            .setView(binding.root)
            .create()
    }
}

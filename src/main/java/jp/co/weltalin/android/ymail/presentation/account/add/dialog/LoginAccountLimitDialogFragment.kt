/*
 * Shows a non-cancelable AlertDialog telling the user that an account limit has been reached while
 * adding an account. onCreateDialog picks the message by matching an integer argument against
 * LimitType ordinals. If the activity, the arguments or a matching type is missing, it returns a
 * dismissed default dialog instead. The single action button posts Unit on backEvent of the
 * activity-scoped TelreBexEventsViewModel and then closes the dialog.
 */
package jp.co.weltalin.android.ymail.presentation.account.add.dialog

import app.setup.LimitType
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.databinding.AbstractContentStatusBinding
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils
import app.telrebex.viewmodel.TelreBexEventsViewModel
import app.telrebex.viewmodel.DynamicThemeViewModel
import app.telrebex.viewmodel.DynamicThemeViewModelFactory

class LoginAccountLimitDialogFragment : DialogFragment() {

    companion object {
        private const val ARGS_ACCOUNT_NAME = "args:account_name"
        private const val ARGS_APPLY_THEME = "args:apply_theme"
        private const val ARGS_MESSAGE_TYPE = "args:message_type"
    }

    /**
     * Set in init so that back presses and outside taps cannot close it; on the built dialog, the
     * action button's dismiss is the only way out.
     */
    init {
        isCancelable = false
    }

    /**
     * On first access, the theme is looked up from the cache by the account name argument, or by
     * null if there are no arguments.
     */
    private val viewModel: DynamicThemeViewModel by viewModels<DynamicThemeViewModel> {
        DynamicThemeViewModelFactory(
            requireActivity(),
            YMailDynamicThemeUtils.getCachedTheme(arguments?.getString(ARGS_ACCOUNT_NAME))
        )
    }

    private val binding: AbstractContentStatusBinding by lazy {
        DataBindingUtil.inflate(LayoutInflater.from(requireContext()), R.layout.login_account_limit_dialog, null, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding.setContent(viewModel)
        // Dismisses the fragment and returns the plain base dialog when inputs are missing or the
        // type is unknown.
        val fallbackDialog = {
            dismiss()
            super.onCreateDialog(savedInstanceState)
        }
        val contextInner = activity ?: return fallbackDialog()
        val argumentsInner = arguments ?: return fallbackDialog()
        // The apply-theme flag defaults to true when absent and is passed to setLoading.
        binding.setLoading(argumentsInner.getBoolean(ARGS_APPLY_THEME, true))
        // An absent key gives 0, which is then matched like any stored ordinal.
        val messageType = argumentsInner.getInt(ARGS_MESSAGE_TYPE, 0)
        // イベント通知用にActivityスコープのViewModelを取得
        val vm = ViewModelProvider(requireActivity())[TelreBexEventsViewModel::class.java]

        // 上限の種類に応じたメッセージ（上限数は6件）
        binding.titleText.text = when (messageType) {
            // Each case compares against an enum ordinal, so the stored int must follow the same
            // LimitType order. LIMIT_BOTH fills both placeholders with 6, and any other value
            // returns the fallback from onCreateDialog.
            LimitType.LIMIT_YAHOO_ID.ordinal -> getString(R.string.l_add_account_yahoo_login_address_max_limit_error, 6)
            LimitType.LIMIT_IMAP_ACCOUNT.ordinal -> getString(R.string.l_add_account_imap_account_max_limit_error, 6)
            LimitType.LIMIT_BOTH.ordinal -> getString(R.string.l_add_account_migration_both_login_address_imap_account_max_limit_error, 6, 6)
            else -> return fallbackDialog()
        }
        // Posts before dismissing so the activity can react to backEvent; postValue delivers the
        // value on the main thread afterwards.
        binding.actionButton.setOnClickListener {
            // ボタン押下時、戻るイベントを通知
            vm.backEvent.postValue(Unit)
            dismiss()
        }
        return AlertDialog.Builder(contextInner)
            .setView(binding.root)
            .create()
    }
}

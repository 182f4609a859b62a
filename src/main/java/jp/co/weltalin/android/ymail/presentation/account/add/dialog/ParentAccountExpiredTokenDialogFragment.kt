/*
 * Shows a dialog saying that a child account's parent account has an expired token, built from
 * fragment arguments that name both accounts. onCreateDialog reads the arguments, fills in the
 * message, wires both buttons, logs "show" and wraps the layout in an AlertDialog. Each button
 * logs an event, posts to an activity-scoped TelreBexEventsViewModel and dismisses the dialog, so
 * the host activity reacts to the choice.
 */
package jp.co.weltalin.android.ymail.presentation.account.add.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import app.telrebex.viewmodel.TelreBexEventsViewModel
import app.telrebex.viewmodel.DynamicThemeViewModel
import app.telrebex.viewmodel.DynamicThemeViewModelFactory
import app.databinding.ConstraintScrollButtonsBinding
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.YMailApplication
import jp.co.weltalin.android.ymail.log.Screen
import jp.co.weltalin.android.ymail.log.Tracker
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils

class ParentAccountExpiredTokenDialogFragment : DialogFragment() {
    companion object {
        /**
         * Shared event id for the "show", "relogin" and "logout" logs.
         */
        private const val EXPIRED_TOKEN_PARENT_MAX_ACCOUNT_DEFAULT_ID = "parent_expired"
    }

    /**
     * Inflated without a parent on first access, so it needs the fragment attached to a context.
     */
    private val binding: ConstraintScrollButtonsBinding by lazy {
        DataBindingUtil.inflate<ConstraintScrollButtonsBinding>(
            LayoutInflater.from(requireContext()),
            R.layout.constraint_scroll_buttons,
            null,
            false
        )
    }

    /**
     * Theme manager is chosen by the "args:parent_account_name" argument; with no arguments it
     * receives null.
     */
    private val actionViewModel: DynamicThemeViewModel by viewModels {
        DynamicThemeViewModelFactory(
            requireActivity(),
            themeResourceManager = YMailDynamicThemeUtils.getManager(arguments?.getString("args:parent_account_name"))
        )
    }

    /**
     * The dialog cannot be closed by back or an outside tap, so only the two buttons close it.
     */
    init {
        isCancelable = false
    }

    @SuppressLint("StringFormatMatches")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding.setItemViewModel(actionViewModel)

        val activity = this.activity
        val arguments = this.arguments
        // If the activity, the arguments or either display name is missing, the fragment dismisses
        // itself and returns the default dialog.
        if (activity == null || arguments == null) {
            dismiss()
            return super.onCreateDialog(savedInstanceState)
        }
        // An absent key defaults to true.
        binding.setEnabled(arguments.getBoolean("args:apply_theme", true))
        val parentAccountDisplayName = arguments.getString("args:parent_display_name") ?: run {
            dismiss()
            return super.onCreateDialog(savedInstanceState)
        }
        // Yields 0 if the key is absent.
        val parentAccountId = arguments.getLong("args:parent_account_id")
        val childAccountDisplayName = arguments.getString("args:child_display_name") ?: run {
            dismiss()
            return super.onCreateDialog(savedInstanceState)
        }
        // Scoped to the activity, so observers there still get events after this fragment is
        // dismissed.
        val dialogActionViewModel = ViewModelProvider(requireActivity()).get(TelreBexEventsViewModel::class.java)

        // Format order: the child name comes first, then the parent name.
        binding.messageText.text = getString(R.string.automatic_organization_expired_token_parent_account_dialog_message, childAccountDisplayName, parentAccountDisplayName)

        binding.negativeButton.setOnClickListener {
            Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(Screen.SelectAddAccount, EXPIRED_TOKEN_PARENT_MAX_ACCOUNT_DEFAULT_ID, "relogin", null, null, true)
            // postValue delivers on the main thread later, so the value still arrives after
            // dismiss.
            dialogActionViewModel.duration.postValue(parentAccountId)
            this@ParentAccountExpiredTokenDialogFragment.dismiss()
        }
        binding.positiveButton.setOnClickListener {
            Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(Screen.SelectAddAccount, EXPIRED_TOKEN_PARENT_MAX_ACCOUNT_DEFAULT_ID, "logout", null, null, true)
            dialogActionViewModel.dismissEvent.postValue(Unit)
            this@ParentAccountExpiredTokenDialogFragment.dismiss()
        }

        Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(Screen.SelectAddAccount, EXPIRED_TOKEN_PARENT_MAX_ACCOUNT_DEFAULT_ID, "show", null, null, true)
        return AlertDialog.Builder(activity)
            .setView(binding.root)
            .create()
    }
}

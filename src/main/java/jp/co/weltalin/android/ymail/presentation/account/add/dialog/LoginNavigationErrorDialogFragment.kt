/*
 * Shows a cancelable error dialog whose title and message are picked by an integer message type
 * from the arguments. Its theme comes from a view model tied to the account name argument.
 * onCreateDialog fills the lazily inflated binding and wraps it in an AlertDialog. It dismisses
 * early instead when the activity, the arguments or a known type is missing. The confirm button
 * posts an event on a view model shared through the activity, then closes the dialog.
 */
package jp.co.weltalin.android.ymail.presentation.account.add.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import android.view.LayoutInflater
import app.databinding.ThemeDialogBindingBase
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils
import app.telrebex.viewmodel.TelreBexEventsViewModel
import app.telrebex.viewmodel.DynamicThemeViewModel
import app.telrebex.viewmodel.DynamicThemeViewModelFactory

class LoginNavigationErrorDialogFragment : DialogFragment() {

    /**
     * Resolves to the fragment itself, so the theme view model is scoped to this dialog.
     */
    private val owner by lazy(LazyThreadSafetyMode.NONE) { this }

    private val viewModel: DynamicThemeViewModel by createViewModelLazy(
        DynamicThemeViewModel::class,
        { owner.viewModelStore },
        { (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty },
        {
            DynamicThemeViewModelFactory(
                requireActivity(),
                YMailDynamicThemeUtils.getManager(arguments?.getString("args:account_name"))
            )
        }
    )

    private val binding: ThemeDialogBindingBase by lazy {
        // Inflated once, without a parent, on first access.
        DataBindingUtil.inflate(LayoutInflater.from(requireContext()), 2131492999, null, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Reading viewModel here creates it through the factory, before the arguments check.
        binding.theme = viewModel
        val activity = activity
        if (activity == null || arguments == null) {
            dismiss()
            return super.onCreateDialog(savedInstanceState)
        }
        binding.loading = requireArguments().getBoolean("args:apply_theme", true)

        // An absent key yields 0, which is a known type.
        val mode = requireArguments().getInt("args:message_type", 0)

        val model: TelreBexEventsViewModel = requireActivity().run {
            ViewModelProvider(this).get(TelreBexEventsViewModel::class.java)
        }

        // Unknown message types fall back to the default dialog.
        binding.messageText.text = when (mode) {
            // Only types 0 and 1 are handled; any other value, such as 2, dismisses the fragment
            // and returns the default dialog before the title is set.
            0 -> getString(2131820643)
            1 -> getString(2131820657)
            else -> {
                dismiss()
                return super.onCreateDialog(savedInstanceState)
            }
        }
        binding.titleText.text = when (mode) {
            // Only 0 or 1 can reach here, since any other type already returned above.
            0 -> getString(2131820648)
            1 -> getString(2131820659)
            else -> {
                dismiss()
                return super.onCreateDialog(savedInstanceState)
            }
        }
        binding.confirmButton.setOnClickListener {
            onDismissClick(model, this, it)
        }

        return AlertDialog.Builder(activity)
            .setView(binding.getRoot())
            .create()
    }

    companion object {
        private fun onDismissClick(
            dialogActionViewModel: TelreBexEventsViewModel,
            dialog: LoginNavigationErrorDialogFragment,
            view: View
        ) {
            // Sets Unit on the activity-scoped model so that whatever observes openWebEvent can
            // react; the dialog closes right after.
            dialogActionViewModel.openWebEvent.value = Unit
            dialog.dismiss()
        }
    }

    init {
        // Unlike LoginImapAccountDeleteDialogFragment, back presses and outside touches close this
        // dialog without posting openWebEvent.
        isCancelable = true
    }
}

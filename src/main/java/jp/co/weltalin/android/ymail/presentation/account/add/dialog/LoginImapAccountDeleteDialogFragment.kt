/*
 * Shows a confirmation dialog that cannot be cancelled and that lists the child account names
 * passed in its arguments. Its theme comes from a view model tied to the login account name.
 * onCreateDialog reads the arguments, fills the lazily inflated binding's list and header, and
 * attaches a button listener. Pressing the button hands the login account name to a view model
 * shared through the activity and then dismisses, so the activity side learns the choice by
 * observing that value.
 */
package jp.co.weltalin.android.ymail.presentation.account.add.dialog

import ymail.accountlogout.ChildAccountAdapter
import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.ThemeListBindingBase
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils
import app.telrebex.viewmodel.TelreBexEventsViewModel
import app.telrebex.viewmodel.DynamicThemeViewModel
import app.telrebex.viewmodel.DynamicThemeViewModelFactory

class LoginImapAccountDeleteDialogFragment : DialogFragment() {

    /**
     * Resolves to the fragment itself, so the view model below lives in this fragment's own store
     * and is cleared with the fragment rather than with the activity.
     */
    private val owner by lazy(LazyThreadSafetyMode.NONE) { this }

    private val viewModel: DynamicThemeViewModel by createViewModelLazy(
        DynamicThemeViewModel::class,
        { owner.viewModelStore },
        { (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty },
        {
            // Runs only on first access of viewModel; a missing arguments bundle or name key
            // passes null to getManager.
            DynamicThemeViewModelFactory(
                requireActivity(),
                YMailDynamicThemeUtils.getManager(arguments?.getString("args:login_account_name"))
            )
        }
    )

    private val binding: ThemeListBindingBase by lazy {
        // Inflated once with no parent view, which is why onCreateDialog suppresses InflateParams;
        // the root is later handed to the AlertDialog.
        DataBindingUtil.inflate(LayoutInflater.from(requireContext()), 2131492998, null, false)
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Reading viewModel here runs the factory before the arguments check below.
        binding.viewModel = viewModel
        val activity = activity
        // Without an activity or arguments nothing can be built, so the fragment dismisses itself
        // and returns the default dialog.
        if (activity == null || arguments == null) {
            dismiss()
            return super.onCreateDialog(savedInstanceState)
        }
        // Defaults to true when the key is absent.
        binding.loading = requireArguments().getBoolean("args:apply_theme", true)

        val childAccounts: Array<String>? = requireArguments().getStringArray("args:child_array")
        val loginAccountName: String? = requireArguments().getString("args:login_account_name")

        // With a null or empty array the recycler view gets no adapter or layout manager and shows
        // nothing.
        if (childAccounts != null && childAccounts.isNotEmpty()) {
            val accountList: List<String> = childAccounts.asList()
            val adapter: ChildAccountAdapter = ChildAccountAdapter(accountList)
            val layoutManager: LinearLayoutManager = LinearLayoutManager(requireContext())
            binding.recyclerView.apply {
                setHasFixedSize(true)
                setLayoutManager(layoutManager)
                setAdapter(adapter)
            }
        }

        binding.headerText.text = getString(2131821229, 6)

        // Scoped to the activity, so the activity and any of its fragments asking for this class
        // share this instance.
        val model: TelreBexEventsViewModel = requireActivity().run {
            ViewModelProvider(this).get(TelreBexEventsViewModel::class.java)
        }
        binding.actionButton.setOnClickListener {
            onDeleteClick(model, loginAccountName, this, it)
        }

        return AlertDialog.Builder(activity)
            .setView(binding.root)
            .create()
    }

    companion object {
        private fun onDeleteClick(
            dialogActionViewModel: TelreBexEventsViewModel,
            loginAccountName: String?,
            dialog: LoginImapAccountDeleteDialogFragment,
            view: View
        ) {
            // May be null if the name argument was missing; observers of label receive it as is.
            dialogActionViewModel.label.value = loginAccountName
            dialog.dismiss()
        }
    }

    init {
        // Back presses and outside touches are ignored, so the action button is the only way to
        // close the dialog.
        isCancelable = false
    }
}

/*
 * Shows a non-cancelable panel for one account, built from three arguments: the account name, an
 * optional array of child account names and a theme flag. When there are children, the panel lists
 * them and uses a different subtitle. Each button posts the parent name or an event to an
 * activity-scoped events view model, picking the field by whether children exist, and then
 * dismisses the panel. Without an activity, arguments or account name, the fragment dismisses
 * itself and returns the default dialog.
 */
package ymail.accountlogout

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import app.databinding.PanelBinding
import jp.co.weltalin.android.ymail.R
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils
import app.telrebex.viewmodel.TelreBexEventsViewModel
import app.telrebex.viewmodel.DynamicThemeViewModel
import app.telrebex.viewmodel.DynamicThemeViewModelFactory

class LogoutDialogFragment : DialogFragment() {

    /**
     * The factory gets a theme manager looked up by the account name argument, which is null when
     * that argument is absent.
     */
    private val viewModel: DynamicThemeViewModel by viewModels {
        val fragmentActivity = requireActivity()
        val theme = YMailDynamicThemeUtils.getManager(
            arguments?.getString(ARGS_LOGOUT_ACCOUNT)
        )
        DynamicThemeViewModelFactory(fragmentActivity, theme)
    }
    /**
     * Inflated without a parent because the AlertDialog built below takes the root as its content
     * view.
     */
    private val binding: PanelBinding by lazy {
        DataBindingUtil.inflate(
            LayoutInflater.from(requireContext()),
            R.layout.panel,
            null,
            false
        )
    }

    init {
        // Back presses and outside touches cannot close the panel; only the buttons or the
        // fallback paths dismiss it.
        isCancelable = false
    }

    @SuppressLint("StringFormatMatches")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding.setViewModel(viewModel)
        (activity)?.also {
            (arguments)?.also {
                it.getString(ARGS_LOGOUT_ACCOUNT)?.let { parentName ->
                    val childArray = it.getStringArray(ARGS_CHILD_ARRAY)
                    // The theme flag defaults to true when the argument was not supplied.
                    binding.setFlag(it.getBoolean(ARGS_APPLY_THEME, true))
                    // Scoped to the activity, so the activity and this fragment share one instance
                    // and the activity can observe what the buttons post.
                    val dialogActionViewModel = ViewModelProvider(requireActivity()).get(
                        TelreBexEventsViewModel::class.java
                    )

                    // The child account list is only shown when there are child accounts
                    (childArray)?.apply {
                        if (this.isNotEmpty()) {
                            binding.recyclerView.visibility = View.VISIBLE
                            binding.titleView.visibility = View.VISIBLE
                            ChildAccountAdapter(this.asList()).also { adapter ->
                                val layoutManager = LinearLayoutManager(requireContext())
                                binding.recyclerView.also {
                                    it.setHasFixedSize(true)
                                    it.layoutManager = layoutManager
                                    it.adapter = adapter
                                }
                                binding.titleView.text = getString(R.string.automatic_organization_save_dialog_child_folder_title)
                            }
                        }
                    }

                    // A null array and an empty array both get the warning text, which matches the
                    // isNullOrEmpty checks in the click listeners.
                    binding.subtitleView.text =
                        if (childArray != null && childArray.isNotEmpty()) {
                            getString(R.string.automatic_organization_save_subtitle)
                        } else {
                            getString(R.string.attachment_dl_warning)
                        }

                    binding.secondaryButton.setOnClickListener {
                        // For example, with children ["a", "b"] the parent name goes to title;
                        // with none, it goes to message.
                        if (childArray.isNullOrEmpty()) {
                            dialogActionViewModel.message.postValue(parentName)
                        } else {
                            dialogActionViewModel.title.postValue(parentName)
                        }
                        dismiss()
                    }

                    binding.actionButton.setOnClickListener {
                        // Splits the same way as the secondary button: retryEvent without
                        // children, showDialogEvent with them. postValue delivers later on the
                        // main thread, so observers may receive it after dismissal.
                        if (childArray.isNullOrEmpty()) {
                            dialogActionViewModel.retryEvent.postValue(Unit)
                        } else {
                            dialogActionViewModel.showDialogEvent.postValue(Unit)
                        }
                        dismiss()
                    }

                } ?: kotlin.run {
                    // A missing account name also stops the panel: the fragment dismisses itself
                    // and returns the base dialog instead of the bound layout.
                    dismiss()
                    return super.onCreateDialog(savedInstanceState)
                }
            } ?: kotlin.run {
                dismiss()
                return super.onCreateDialog(savedInstanceState)
            }

            return AlertDialog
                .Builder(it)
                .setView(binding.root)
                .create()
        }

        dismiss()
        return super.onCreateDialog(savedInstanceState)
    }

    companion object {
        private const val ARGS_LOGOUT_ACCOUNT = "args:logout_account"
        private const val ARGS_CHILD_ARRAY = "args:child_array"
        private const val ARGS_APPLY_THEME = "args:apply_theme"
    }
}

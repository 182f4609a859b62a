/*
 * Builds a non-cancelable alert dialog around a data-bound layout that lists the given account
 * strings in a RecyclerView and hooks an optional click listener to its action button. The list
 * and listener come in through the constructor and are kept in fields. The theme view model gets
 * its manager from a name read from the fragment arguments. onCreateDialog binds the view model,
 * fills the list section and returns an AlertDialog whose view is the binding root.
 */
package app.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.R
import app.telrebex.viewmodel.DynamicThemeViewModel
import app.telrebex.viewmodel.DynamicThemeViewModelFactory
import app.databinding.RecyclerLayoutBinding
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils
import ymail.accountlogout.ChildAccountAdapter

class AccountListDialogFragment(
    private val context: Context? = null,
    private val imapAccountList: List<String>? = null,
    private val clickListener: View.OnClickListener? = null,
) : DialogFragment() {

    companion object {

        /**
         * Key under which the fragment arguments hold the name passed to
         * YMailDynamicThemeUtils.getManager; with no arguments or no entry, null is passed.
         */
        private const val ARGS_ACCOUNT_NAME = "args:account_name"
    }

    init {
        // With isCancelable false, neither the back key nor a touch outside closes the dialog.
        isCancelable = false
    }

    /**
     * Created on first access and scoped to this fragment; the factory calls requireActivity, so
     * the first access must come after the fragment is attached.
     */
    private val viewModel by viewModels<DynamicThemeViewModel> {
        DynamicThemeViewModelFactory(
            requireActivity(),
            YMailDynamicThemeUtils.getManager(arguments?.getString(ARGS_ACCOUNT_NAME)),
        )
    }

    /**
     * Inflated with no parent and not attached, because AlertDialog.Builder.setView takes the root
     * view later.
     */
    private val binding: RecyclerLayoutBinding by lazy {
        DataBindingUtil.inflate<RecyclerLayoutBinding>(
            LayoutInflater.from(requireContext()),
            R.layout.recycler_layout,
            null,
            false,
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding.viewModel = viewModel
        binding.showLoading = true
        // When the fragment has no activity, it dismisses itself and returns the default dialog
        // without the list.
        val activity = activity ?: run {
            dismiss()
            return super.onCreateDialog(savedInstanceState)
        }

        // The title, list and limit text are made visible only for a non-null, non-empty list;
        // otherwise they keep the visibility set in the layout.
        if (!imapAccountList.isNullOrEmpty()) {
            binding.titleText.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.VISIBLE
            binding.emptyText.visibility = View.VISIBLE
            val childAccountAdapter = ChildAccountAdapter(imapAccountList)
            val linearLayoutManager = LinearLayoutManager(requireContext())
            binding.recyclerView.setHasFixedSize(true)
            binding.recyclerView.layoutManager = linearLayoutManager
            binding.recyclerView.adapter = childAccountAdapter
            binding.emptyText.text = getString(R.string.account_limit)
        }
        // Without a listener the action button is left with no click handler.
        clickListener?.let {
            binding.actionButton.setOnClickListener(it)
        }

        return AlertDialog.Builder(activity)
            .setView(binding.root)
            .create()
    }
}

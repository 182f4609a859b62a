/*
 * Shows a dialog for naming the folder of a super easy filter, with the sender address, an info
 * hint and a folder-name field. The factory stores the sender address and the filter item as
 * arguments. applyDialogStyling reads the address back and wires the text field, and every edit
 * goes both to the view model's nameInput and to the KEY_INPUT_FOLDER_NAME argument. The view
 * model answers through its status, which onCreateView observes to enable or disable the positive
 * button and to show or hide a status line.
 */
package app.dialogs

import app.R
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import account.AccountModel
import app.filter.MiffyFilterItem
import app.exitdialog.code.StatusCode
import app.text.SimpleTextWatcher
import app.util.ResourceUtils
import app.util.ViewUtils
import jp.co.weltalin.android.ymail.presentation.messagefilter.CreateSuperEasyFilterDialogViewModel
import talverex.FolderNameStatus

class CreateSuperEasyFilterDialog : HiltDialogFragment() {
    private val viewModel by viewModels<CreateSuperEasyFilterDialogViewModel>()

    override fun applyDialogStyling(dialog: Dialog?) {
        // A null dialog skips every bind step and the base styling call.
        dialog ?: return
        bindFromAddress(dialog)
        bindHintView(dialog)
        bindFolderNameInput(dialog)
        super.applyDialogStyling(dialog)
    }

    fun bindFolderNameInput(dialog: Dialog) {
        // フォルダ名入力
        arguments?.putString("KEY_INPUT_FOLDER_NAME", context?.getString(R.string.ymn_marlin_macro_folder_name_suggest))

        dialog.findViewById<TextView>(android.R.id.edit).apply {
            addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    // Each new text feeds the view model, which in turn drives the status observer
                    // registered in onCreateView.
                    viewModel.nameInput.value = s.toString()
                    arguments?.putString("KEY_INPUT_FOLDER_NAME", s.toString())
                }
            })
        }
    }

    fun bindHintView(dialog: Dialog) {
        // The hint line gets an info icon on its left and a fixed colour and text, independent of
        // the arguments.
        val hintView = dialog.findViewById<TextView>(R.id.required_information)

        val context = dialog.context
        hintView.setCompoundDrawablesWithIntrinsicBounds(
            ResourceUtils.getDrawable(context, R.drawable.mark_info),
            null, null, null
        )
        hintView.setTextColor(
            ResourceUtils.getColor(context, R.color.black_5)
        )
        hintView.text = context.getString(R.string.ymn_marlin_macro_dialog_banner_required_information)
    }

    fun bindFromAddress(dialog: Dialog) {
        val fromAddress = dialog.findViewById<TextView>(R.id.from_address)
        // Reads the address that create stored; if the argument is missing, the text is set to
        // null.
        fromAddress.text = arguments?.getString("KEY_FROM_ADDRESS")
    }

    /**
     * Empty, Reserved, InvalidChars and TooLong all disable the positive button and show a status
     * line. Only Valid re-enables it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // status の状態に応じて決定ボタンとステータス表示を切り替える。
        viewModel.status.observe(this) { actionState ->
            val statusTextId = when (actionState) {
                // Each of these four states maps to its own string resource. The else branch
                // yields null for any other status, not only Valid, and a null id is what
                // re-enables the button.
                FolderNameStatus.Empty -> {
                    R.string.dialog_progress_change
                }

                FolderNameStatus.Reserved -> {
                    R.string.ymnc_update_success
                }

                FolderNameStatus.InvalidChars -> {
                    R.string.ymnc_error_update
                }

                FolderNameStatus.TooLong -> {
                    R.string.dialog_progress_complete
                }

                else -> null
            }
            // A status that arrives while no dialog or status view exists is dropped, not replayed
            // later.
            val dialog = this@CreateSuperEasyFilterDialog.getDialog() ?: return@observe
            val statusTextView = dialog.findViewById<TextView?>(R.id.status_text_folder) ?: return@observe
            val positiveButton = dialog.findViewById<Button>(android.R.id.button1)
            // A non-null id disables the button, greys its text and shows the matching status
            // text.
            if (statusTextId != null) {
                val context = this@CreateSuperEasyFilterDialog.context
                positiveButton.apply {
                    isEnabled = false
                    setTextColor(ResourceUtils.getColor(context, R.color.black_3))
                }
                statusTextView.apply {
                    this.text = context?.getString(statusTextId)
                    isVisible = true
                }
            } else {
                // Enabling sets the themed background and text colour again, since the disabled
                // branch changed the text colour.
                positiveButton.apply {
                    isEnabled = true
                    ViewUtils.setBackgroundDrawable(this, dialogTheme.getBannerDrawable(activity, false))
                    setTextColor(dialogTheme.getNavColor(activity, false))
                }
                statusTextView.apply {
                    isGone = true
                }
            }
        }
        // The observer is registered with this fragment as lifecycle owner before the base class
        // creates the view.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    companion object {
        fun create(context: Context, account: AccountModel, fromAddress: String, miffyItem: MiffyFilterItem): AccountDialogFragment {
            val dialog = CreateSuperEasyFilterDialog()
            // The title includes the filter item's name, and there is no message text. The sender
            // address goes under KEY_FROM_ADDRESS for bindFromAddress, and the account name and
            // item are stored as serializable arguments.
            dialog.setTexts(
                context.getString(R.string.ymn_marlin_macro_dialog_title, miffyItem.name),
                null,
                context.getString(R.string.alert_button_ok),
                context.getString(R.string.alert_button_cancel),
                null
            )
                .setRequestCode(StatusCode.Code1157.code)
                .setLayoutResId(R.layout.dialog_macro_rule_title)
                .putSerializableArg("extra_account_name", account.accountName)
                .putArg("KEY_FROM_ADDRESS", fromAddress)
                .putSerializableArg("miffy_item", miffyItem)
                .setCancelableFlag(false)
            return dialog
        }
    }
}

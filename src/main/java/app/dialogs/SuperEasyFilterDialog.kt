/*
 * Builds a non-cancellable radio-button dialog that offers the model's candidate folders for a
 * function. The target mail address is the message, and only a cancel button is shown.
 */
package app.dialogs

import app.R
import android.content.Context
import account.AccountModel
import jp.co.weltalin.android.ymail.nativeapp.model.SuperEasyFilterModel

/**
 * SuperEasyFilterModel のフォルダ候補を選択肢として表示するダイアログ。
 */
class SuperEasyFilterDialog : AccountDialogFragment() {

    companion object {
        fun create(
            context: Context,
            model: SuperEasyFilterModel,
            account: AccountModel,
            functionName: String
        ): SuperEasyFilterDialog {
            val dialog = SuperEasyFilterDialog()
            dialog.accountName = account.name
            // The mail address and the highlighted folder id are also stored as arguments.
            val builder = dialog.setTexts(
                context.getString(R.string.alert_content_text_match_detect_settings_guide, functionName),
                model.targetMailAddress,
                null,
                R.string.alert_button_cancel,
                null
            )
                .setRequestCode(1150)
                .setLayoutResId(R.layout.dialog_radiobutton)
                .setBodyLayoutResId(R.layout.dialog_superasyfilter)
                .setCancelableFlag(false)
                .putArg("ymail:args:mail_address", model.targetMailAddress)
                .putArg(
                    "ymail:args:folder_id_text",
                    model.highlightFid
                )
            // Names are mapped in list order, so the name at index i belongs to the folder at
            // index i given to setFolders. An empty candidate list gives no choices.
            val ravioliFolderNameList = model.candidateFolderList
                .map { it.getName() }
            builder.setFolderNames(ravioliFolderNameList)
                .setFolders(model.candidateFolderList)
            return dialog
        }
    }
}

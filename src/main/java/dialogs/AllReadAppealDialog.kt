package dialogs

import android.content.Context
import app.account6.FolderModel
import app.dialogs.Dialogs
import app.dialogs.MessageDialogBuilder
import app.mail.util.KanaUtils
import jp.co.weltalin.android.ymail.R

/**
 * The appeal offered when the list is left with unread mail: mark every unread mail of the folder
 * read (positive), or close (negative). The checkbox asks not to show the appeal again. It is
 * request 1160 and carries the folder under "bind_key_operation_folder", which the positive button
 * reads back to start the mark-all-read.
 */
class AllReadAppealDialog : MessageDialogBuilder() {

    companion object {
        private const val REQUEST_CODE = 1160

        fun newInstance(context: Context, folder: FolderModel): AllReadAppealDialog {
            val mailboxName = KanaUtils.getMailboxLabel(context, folder)
            val message = context.getString(R.string.mark_all_read_dialog_message, folder.getUnreadCount(), mailboxName)
            val dialog = AllReadAppealDialog()
            dialog.setTexts(
                R.string.mark_all_read_dialog_title,
                message,
                R.string.folder_action_mark_all_read,
                R.string.common_close_button
            )
            dialog.setLayoutId(R.layout.dialog_message)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setRequestCode(REQUEST_CODE)
            Dialogs.setCheckboxAndNotes(dialog, R.string.dialog_checkbox_do_not_show_again, null)
            dialog.putSerializableArg("bind_key_operation_folder", folder)
            return dialog
        }
    }
}

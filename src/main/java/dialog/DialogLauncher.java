package dialog;

import androidx.fragment.app.FragmentActivity;

import app.account6.FolderModel;
import app.dialogs.AccountDialogFragment;
import app.dialogs.Dialogs;
import jp.co.weltalin.android.ymail.R;

/**
 * Dialogs that ask for a folder name.
 */
public final class DialogLauncher {

    private DialogLauncher() {
    }

    /**
     * Shows the one-field folder name dialog with OK and cancel. The folder it acts on rides along
     * in the arguments under folderKey, so the button handler can read it back after a
     * configuration change. Nothing is shown while a dialog of this id is already on screen.
     */
    public static void showFolderInputDialog(FragmentActivity activity, int titleId, int messageId, int dialogId, String folderKey, FolderModel folder) {
        AccountDialogFragment dialog = new AccountDialogFragment();
        dialog.setLayoutResId(R.layout.dialog_input)
                .setTexts(titleId, messageId, android.R.string.ok, android.R.string.cancel, null)
                .setRequestCode(dialogId)
                .putSerializableArg(folderKey, folder);
        Dialogs.showDialogIfNotShown(activity, dialog, dialogId);
    }
}

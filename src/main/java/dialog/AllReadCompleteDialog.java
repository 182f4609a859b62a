package dialog;

import android.content.Context;

import app.dialogs.MessageDialogBuilder;
import jp.co.weltalin.android.ymail.R;

/**
 * Shown after the mark-all-read the all-read appeal started: says that the mails are read and
 * closes the list with its one button (request 1162).
 */
public class AllReadCompleteDialog extends MessageDialogBuilder {

    private static final int REQUEST_CODE = 1162;

    public static final Factory factory = new Factory();

    public static final class Factory {

        public AllReadCompleteDialog create(Context context) {
            AllReadCompleteDialog dialog = new AllReadCompleteDialog();
            dialog.setTexts(R.string.all_read_complete_dialog_title, context.getString(R.string.all_read_complete_dialog_message), R.string.common_close_button, null);
            dialog.setLayoutId(R.layout.dialog_message);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setRequestCode(REQUEST_CODE);
            return dialog;
        }
    }
}

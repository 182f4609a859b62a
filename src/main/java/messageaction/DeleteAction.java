/*
 * Runs the inherited move steps with no destination folder and the DELETED move mode. That mode
 * reaches the database move only on the pass with forward false, because the forward pass always
 * uses NORMAL.
 */
package messageaction;

import android.content.Context;

import app.util.ResourceUtils;

import java.util.List;

import jp.co.weltalin.android.ymail.R;

import account.AccountModel;
import app.account5.AccountInfo;
import app.account6.FolderModel;
import app.mail.settings.ActionType;
import app.mail.settings.MoveMode;

public class DeleteAction extends MoveAction {
    public DeleteAction(Context context, FolderModel folder, List<AccountInfo> messages, AccountModel account) {
        super(context, folder, null, messages, account);
        setTargetType(MoveMode.DELETED.getValue());
    }

    @Override
    public String getMessage(boolean forward) {
        return ResourceUtils.getString(context, R.string.message_action_delete_from_all_folder);
    }

    @Override
    public ActionType getActionType() {
        return ActionType.TRUNCATE;
    }

    @Override
    public int getIconId() {
        // Overridden because the inherited version returns the delete icon only for TRASH, and
        // this action reports TRUNCATE.
        return R.attr.delete;
    }
}

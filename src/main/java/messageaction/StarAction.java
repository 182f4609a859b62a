/*
 * Stars or unstars messages through the shared flag logic, writing the flagged column and then
 * copying the new state into the in-memory message objects.
 */
package messageaction;

import android.content.ContentValues;
import android.content.Context;

import app.util.ResourceUtils;

import java.util.List;

import jp.co.weltalin.android.ymail.R;

import account.AccountModel;
import app.account5.AccountInfo;
import app.account6.FolderModel;
import app.mail.settings.ActionType;

public class StarAction extends FlagAction {

    public StarAction(Context context, FolderModel folder, List<AccountInfo> messages, AccountModel account, boolean star) {
        super(context, folder, messages, account, star);
    }

    @Override
    public String getMessage(boolean forward) {
        int messageId = getNewFlag(forward) ? R.string.message_action_flag_marked : R.string.message_action_flag_unmarked;
        return ResourceUtils.getString(context, messageId);
    }

    @Override
    public ActionType getActionType() {
        // Depends on the star value only, so both passes share one queue code.
        return flagValue ? ActionType.STAR : ActionType.UNSTAR;
    }

    @Override
    protected boolean hasFlag(AccountInfo item) {
        return item.isFlagged();
    }

    @Override
    protected String getFlagColumn() {
        return "IS_FLAGGED";
    }

    @Override
    protected void applyValues(ContentValues values, List<AccountInfo> messagesToUpdate, String[] ymumids,
                               boolean forward) {
        // The superclass writes the column and sets changedMessages before the objects are
        // updated.
        super.applyValues(values, messagesToUpdate, ymumids, forward);
        if (messagesToUpdate == null || messagesToUpdate.isEmpty()) {
            return;
        }
        boolean hasFlag = getNewFlag(forward);
        // Keeps the in-memory items matching the written value, which the hasFlag check of the
        // later pass relies on.
        for (AccountInfo item : messagesToUpdate) {
            item.setFlagged(hasFlag);
        }
    }
}

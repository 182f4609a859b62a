/*
 * Base for actions that set or clear one boolean column on messages in a folder. applyChanges
 * keeps only the messages whose flag differs from the new value. On the pass with forward false it
 * queues each of them; on the forward pass it deletes their queue entries. It then hands a single
 * ContentValues to applyValues, which writes it by message id and stores the changed list. The
 * forward pass reads that list back through getMessagesFor, so it reverses exactly the messages
 * the earlier pass changed. Subclasses supply the column and how to read the flag.
 */
package messageaction;

import android.content.ContentValues;
import android.content.Context;

import app.sync.ContentProviderHelper;

import app.util.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

import account.AccountModel;
import app.mail.YMailDataManager;
import app.account5.AccountInfo;
import app.account6.FolderModel;

public abstract class FlagAction extends MessageAction {
    protected boolean flagValue;

    public FlagAction(Context context, FolderModel folder, List<AccountInfo> messages, AccountModel account,
                      boolean flagValue) {
        super(context, folder, messages, account);
        this.flagValue = flagValue;
    }

    @Override
    protected void applyChanges(boolean forward) {
        if (folder == null) {
            return;
        }
        List<AccountInfo> messages = super.getMessagesFor(forward);
        if (messages == null) {
            return;
        }
        String fid = folder.getFid();
        // Obtain the list of message IDs
        int messageCount = messages.size();
        List<String> ymumidList = new ArrayList<>(messageCount);
        List<AccountInfo> messagesToUpdate = new ArrayList<>(messageCount);
        ContentValues values = new ContentValues(1);
        boolean hasFlag = getNewFlag(forward);
        String flagColumn = getFlagColumn();
        for (AccountInfo item : messages) {
            // Skipping items already at the new value keeps them out of the queue, the update and
            // changedMessages.
            if (item == null || hasFlag(item) == hasFlag) {
                continue;
            }
            String ymumid = item.getYmumid();
            ymumidList.add(ymumid);
            messagesToUpdate.add(item);
            if (!forward) {
                recordAction(item.getMid(), ymumid, fid, null, null, null);
            }
        }
        String[] ymumids = ArrayUtils.toStringArray(ymumidList);
        if (forward) {
            super.syncMessages(ymumids);
        }
        // The local hasFlag is the new value from getNewFlag, not a per-item reading.
        ContentProviderHelper.putBoolean(values, flagColumn, hasFlag);
        applyValues(values, messagesToUpdate, ymumids, forward);
    }

    protected abstract boolean hasFlag(AccountInfo item);

    protected abstract String getFlagColumn();

    protected boolean getNewFlag(boolean forward) {
        // Example: with flagValue true the pass with forward false sets true and the forward pass
        // sets false.
        return forward ? !flagValue : flagValue;
    }

    protected void applyValues(ContentValues values, List<AccountInfo> messagesToUpdate, String[] ymumids,
                               boolean forward) {
        if (ymumids != null) {
            YMailDataManager.updateMessageFlagInfoByUidList(context, account, ymumids, values);
            // changedMessages is replaced only when an id array exists, and it becomes the input
            // of the next forward pass.
            changedMessages = messagesToUpdate;
        }
    }
}

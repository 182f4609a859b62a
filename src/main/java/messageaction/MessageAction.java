package messageaction;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IAccountProvider;

import account.AccountModel;
import app.mail.YMailDataManager;
import app.account5.AccountInfo;
import app.account6.FolderModel;
import app.mail.settings.ActionType;

/**
 * Base for undoable message actions; apply(false) performs the action and records it in the action
 * queue, and apply(true) reverses it and removes the queued entries.
 */
public abstract class MessageAction implements IAccountProvider {

    protected Context           context;
    protected String            accountName;
    protected AccountModel        account;
    protected List<AccountInfo> messages;
    protected List<AccountInfo> changedMessages;

    // The set of folder ids affected by the message action
    protected Set<String>       fids;
    protected FolderModel folder;

    public MessageAction(Context context, FolderModel folder, List<AccountInfo> messages, AccountModel account) {
        // Keeps only the application context, so a long-lived action does not hold on to an
        // Activity.
        this.context = context != null ? context.getApplicationContext() : null;
        this.folder = folder;
        this.messages = messages;
        this.account = account;
    }

    /**
     * Move the specified list of messages from one source folder (specified by its fid) to another.
     *
     * @param context Activity context, or something equivalent
     * @param ymumids A list of YMUMIDs denoting the message to move.
     * @param fromFid The source folder id
     * @param toFid   The destination folder id
     */
    protected static void moveMessages(Context context, AccountModel account, String[] ymumids, String fromFid, String toFid, int targetType) {
        YMailDataManager.updateDatabaseRelatedFolderId(context, account, fromFid, toFid, targetType == 1, ymumids);
    }

    protected abstract void applyChanges(boolean forward);


    /**
     * Adds the message action to the queue, moves the messages within the database and updates the unread/message count
     *
     * @param forward - return forward or backward
     */
    public void apply(boolean forward) {
        // Clear the set of fids
        if (fids != null) {
            // Cleared before the early return, so a no-op apply leaves no folder ids from an
            // earlier run in getFids().
            fids.clear();
        }
        // With no context or no messages, nothing is changed and changedMessages keeps its
        // previous contents.
        if (context == null || messages == null || messages.isEmpty()) {
            return;
        }
        applyChanges(forward);
    }

    /**
     * Add a fid to the list of fids
     */
    protected void addFid(String fid) {
        // Empty or null ids are ignored; the set is created lazily, so getFids() returns null
        // until a fid is added.
        if (TextUtils.isEmpty(fid)) {
            return;
        }
        if (fids == null) {
            fids = new HashSet<>(2);
        }
        fids.add(fid);
    }


    protected void addChangedMessage(AccountInfo message) {
        if (changedMessages == null) {
            changedMessages = new ArrayList<AccountInfo>();
        }
        changedMessages.add(message);
    }


    protected void syncMessages(String[] ymumids) {
        // Removes the queue entries for these ymumids with this action's type code, which undoes
        // what recordAction queued.
        YMailDataManager.deleteActionQueue(context, account.getAccountId().getValue(), ymumids, getActionType().getCode());
    }


    @Override
    public String getAccountName() {
        return accountName;
    }

    /**
     * Returns the message summary of this message action.
     */
    public abstract String getMessage(boolean forward);

    /**
     * Returns -1 when there is no change or the count is negative; updateCounts then leaves that
     * value unset on the folder model. Example: count 5, change 2 gives 7 forward and 3 backward;
     * count 1, change 3 backward gives -2.
     */
    protected int adjustCount(int count, int change, boolean forward) {
        if (change == 0 || count < 0) {
            return -1;
        }
        return forward ? count + change : count - change;
    }

    public AccountInfo getFirstMessage() {
        if (messages == null || messages.isEmpty()) {
            return null;
        }
        return messages.get(0);
    }

    public List<AccountInfo> getMessages() {
        return messages;
    }

    /**
     * The forward pass works only on the messages the previous pass actually changed; the other
     * pass works on the full list.
     */
    protected List<AccountInfo> getMessagesFor(boolean forward) {
        return forward ? changedMessages : messages;
    }

    public FolderModel getFolder() {
        return folder;
    }

    public Set<String> getFids() {
        return fids;
    }

    public List<AccountInfo> getChangedMessages() {
        return changedMessages;
    }

    /**
     * Return information about the message action
     */
    public abstract ActionType getActionType();

    /**
     * Queues the change under this action's type code; syncMessages removes the entry again.
     */
    protected void recordAction(String mid, String ymumid, String fid, String toFid, String attribute, String askAttribute) {
        YMailDataManager.insertActionQueue(context, account, mid, ymumid, fid, toFid, attribute, askAttribute, getActionType().getCode());
    }

    /**
     * Negative counts mean "unknown". They are passed to the database unchanged but are never set
     * on the model. The fid is added to fids so callers can see which folders changed. The model's
     * sort order stores the message count, and adjustFolderCounts reads it back from there.
     */
    protected void updateCounts(FolderModel folderData, int messageCount, int unreadCount) {
        if (folderData == null) {
            return;
        }
        String fid = folderData.getFid();
        if (TextUtils.isEmpty(fid)) {
            return;
        }
        YMailDataManager.updateMessageCount(context, account, fid, messageCount, unreadCount);
        if (messageCount >= 0) {
            folderData.setSortOrder(messageCount);
        }
        if (unreadCount >= 0) {
            folderData.setUnreadCount(unreadCount);
        }
        addFid(fid);
    }

    // region IAccountProvider implementation

    @Override
    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    // endregion
}

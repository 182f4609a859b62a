/*
 * Marks messages read or unread and keeps the unread counters in step. After the shared flag write
 * it recomputes the folder's unread count. For accounts allowing organisations it also shifts the
 * parent of a dummy organisation folder and the MAIN and PROMOTION category folders. Finally it
 * copies the new read state into the in-memory message objects.
 */
package messageaction;

import android.content.ContentValues;
import android.content.Context;

import app.appeal.SystemFolder;
import app.assortment.AssortmentMessageDataRepository;
import app.account2.Account2;
import app.account5.AccountInfo;
import app.account6.FolderModel;
import app.mail.YMailDataManager;
import app.mail.settings.ActionType;
import app.mail.util.DatabaseManager;
import app.util.ResourceUtils;
import telrebex.TelreBexUtils;

import account.AccountModel;

import java.util.List;

import jp.co.weltalin.android.infrastructure.database.AppDatabase;
import jp.co.weltalin.android.ymail.R;

public class MarkReadAction extends FlagAction {

    /**
     * When true, getMessage returns null instead of a summary; it is set only through setHidden.
     */
    protected boolean hidden;

    public MarkReadAction(Context context, FolderModel folder, List<AccountInfo> messages, AccountModel account, boolean flagValue) {
        super(context, folder, messages, account, flagValue);
    }

    private void updateUnreadCounts(boolean forward) {
        AppDatabase appDatabase = DatabaseManager.buildDatabase(context);
        AssortmentMessageDataRepository assortmentMessageDataRepository = new AssortmentMessageDataRepository(context, appDatabase);
        int unreadCountForMain = 0;
        int unreadCountForPromotion = 0;
        // Counts over the action's whole message list; messages with no stored assortment or with
        // another attribute add nothing.
        for (AccountInfo item : messages) {
            String ymumid = item.getYmumid();
            Account2 assortment = assortmentMessageDataRepository.getAssortmentByUid(account, ymumid);
            if (assortment == null) {
                continue;
            }
            switch (assortment.getAttribute()) {
                case MAIN:
                    unreadCountForMain++;
                    break;
                case PROMOTION:
                    unreadCountForPromotion++;
                    break;
            }
        }

        FolderModel categoryMain = YMailDataManager.getFolder(context, SystemFolder.MAIN.getFolderId(), account);
        FolderModel categoryPromotion = YMailDataManager.getFolder(context, SystemFolder.PROMOTION.getFolderId(), account);
        boolean hasFlag = getNewFlag(forward);
        if (categoryMain != null) {
            // Passing -1 skips the local message-count update in updateCounts. The unread count
            // drops when marking read and rises when marking unread, e.g. 12 unread with 3 MAIN
            // messages marked read becomes 9.
            updateCounts(categoryMain, -1, adjustCount(categoryMain.getUnreadCount(), unreadCountForMain, !hasFlag));
        }
        if (categoryPromotion != null) {
            updateCounts(categoryPromotion, -1, adjustCount(categoryPromotion.getUnreadCount(), unreadCountForPromotion, !hasFlag));
        }
    }

    /**
     * Applies the child folder's unread change to the parent folder, which is looked up by the
     * account name extracted from the child's fid. Example: a child going from 5 to 2 moves its
     * parent from 20 to 17.
     */
    private void updateFolderUnread(FolderModel folder, int newWithUnread, int oldWithUnread) {
        String fid = folder.getFid();
        if (fid == null) {
            return;
        }
        String accountName = TelreBexUtils.extractAccountName(fid);
        FolderModel parentFolder = YMailDataManager.getFolder(context, accountName, account);
        if (parentFolder == null) {
            return;
        }
        int newParentUnread = parentFolder.getUnreadCount() + (newWithUnread - oldWithUnread);
        updateCounts(parentFolder, -1, newParentUnread);
    }

    @Override
    public String getMessage(boolean forward) {
        if (hidden) {
            return null; // No message
        }
        int messageId = getNewFlag(forward) ? R.string.message_action_flag_read : R.string.message_action_flag_unread;
        return ResourceUtils.getString(context, messageId);
    }

    @Override
    public ActionType getActionType() {
        // Depends on flagValue only, so both passes report the same type, which syncMessages uses
        // to pick the queue entries to delete.
        return flagValue ? ActionType.READ : ActionType.UNREAD;
    }

    @Override
    protected boolean hasFlag(AccountInfo item) {
        return item.isRead();
    }

    @Override
    protected String getFlagColumn() {
        return "IS_READ";
    }

    @Override
    protected void applyValues(ContentValues values, List<AccountInfo> messagesToUpdate, String[] ymumids,
                               boolean forward) {
        // The superclass runs first so the database write and changedMessages are done before any
        // counters move.
        super.applyValues(values, messagesToUpdate, ymumids, forward);
        if (ymumids == null || folder == null) {
            return;
        }
        boolean hasFlag = getNewFlag(forward);
        // Read before updateCounts, which overwrites the folder's cached unread count, so the old
        // value is still there for the parent delta.
        int withUnread = folder.getUnreadCount();
        // Example: 4 ids marked read in a folder with 10 unread gives 6. An unknown (negative)
        // count or an empty id array gives -1, which updateCounts ignores locally.
        int newWithUnread = adjustCount(folder.getUnreadCount(), ymumids.length, !hasFlag);
        updateCounts(folder, -1, newWithUnread);
        if (TelreBexUtils.isOrganizationAllowed(account.getAccountName())) {
            if (TelreBexUtils.isDummyOrganizationFolder(folder.getFid())) {
                updateFolderUnread(folder, newWithUnread, withUnread);
            }
            if (folder.getItems() != null) {
                updateUnreadCounts(forward);
            }
        }

        if (messagesToUpdate == null || messagesToUpdate.isEmpty()) {
            return;
        }
        // Keeps the in-memory objects matching the value just written, which the hasFlag check of
        // the later pass relies on.
        for (AccountInfo item : messagesToUpdate) {
            item.setRead(hasFlag);
        }
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}

/*
 * Static helpers that build message actions (star, move, feedback move, mark read, delete,
 * reminder set and unset), apply each one at once and hand it back to the caller. The move,
 * feedback and delete builders pass the caller's forward value to apply, and the other builders
 * pass false. The moveMessages helpers instead look up a destination folder id for the account
 * with FolderFinder2, using the account's API mode from MailApis, load that folder through
 * YMailDataManager and report it to a TaskCallback. Three predicates sort ActionType values into
 * read-state, bulk-move and trash groups.
 */
package app.mail;

import android.content.Context;

import account.AccountModel;
import app.account5.AccountInfo;
import app.account6.FolderModel;
import app.appeal.FolderType;
import app.appeal.InboxTabType;
import app.appeal.SystemFolder;
import messageaction.DeleteAction;
import app.mail.action.DelayedAction;
import app.mail.action.ForwardAction;
import messageaction.MarkReadAction;
import messageaction.MoveAction;
import messageaction.StarAction;
import app.mail.apix.MailApis;
import app.mail.settings.ActionType;
import telrebex.TelreBexUtils;
import permission.PromptAction;
import ymail.folder.FolderFinder2;

import java.util.List;

public final class MailTaskFactory {
    /**
     * Receives the folder resolved by the moveMessages helpers; every call in this class passes
     * false for the boolean argument.
     */
    public interface TaskCallback {
        void onMessagesUpdated(final FolderModel folderModel, final boolean z);

        void onFolderMoved(final FolderModel folderModel, final InboxTabType inboxTabType, final boolean z);
    }

    /**
     * Builds a StarAction carrying the star flag for the messages in list, and applies it with
     * false before returning it.
     */
    public static StarAction createPendingMailTask(Context context, AccountModel accountModel, List<AccountInfo> list, FolderModel folderModel, boolean star) {
        StarAction mailAction = new StarAction(context, folderModel, list, accountModel, star);
        mailAction.apply(false);
        return mailAction;
    }

    /**
     * Builds a MoveAction from folderModel to targetFolder and applies it with forward. The prompt is
     * normally MOVE.
     */
    public static MoveAction createMoveTask(Context context, AccountModel accountModel, List<AccountInfo> list, FolderModel folderModel, FolderModel targetFolder, boolean forward) {
        // The prompt switches to FORCE_FEEDBACK only when all three hold: TelreBexUtils allows the
        // account's organization, the feedback status flag is on in the account config, and the
        // move goes from MAIN to PROMOTION or from PROMOTION to MAIN. Example: MAIN to TRASH keeps
        // MOVE even with both flags on.
        PromptAction promptType = PromptAction.MOVE;
        String accountName = accountModel.getAccountName();
        boolean promotionSplitEnabled = AccountConfigHolder.instance.getConfig().isTelreBexMailFeedbackStatus();
        if (TelreBexUtils.isOrganizationAllowed(accountName) && promotionSplitEnabled && ((folderModel.isFolderType(FolderType.MAIN) && targetFolder.isFolderType(FolderType.PROMOTION)) || (folderModel.isFolderType(FolderType.PROMOTION) && targetFolder.isFolderType(FolderType.MAIN)))) {
            promptType = PromptAction.FORCE_FEEDBACK;
        }
        MoveAction mailAction = new MoveAction(context, folderModel, targetFolder, promptType, list, accountModel);
        mailAction.apply(forward);
        return mailAction;
    }

    /**
     * Same as createMoveTask, but it always uses the FEEDBACK prompt with no organization or
     * config check.
     */
    public static MoveAction createFeedbackTask(Context context, AccountModel accountModel, List<AccountInfo> list, FolderModel folderModel, FolderModel targetFolder, boolean forward) {
        MoveAction mailAction = new MoveAction(context, folderModel, targetFolder, PromptAction.FEEDBACK, list, accountModel);
        mailAction.apply(forward);
        return mailAction;
    }

    /**
     * Builds a MarkReadAction carrying the read flag, and applies it with false.
     */
    public static MarkReadAction createSaveTask(Context context, AccountModel accountModel, List<AccountInfo> list, FolderModel folderModel, boolean read) {
        MarkReadAction mailAction = new MarkReadAction(context, folderModel, list, accountModel, read);
        mailAction.apply(false);
        return mailAction;
    }

    /**
     * Builds a DelayedAction for one AccountInfo with reminderDate, and applies it right away
     * with false.
     */
    public static DelayedAction createSetReminderTask(Context context, AccountModel accountModel, FolderModel folderModel, AccountInfo accountInfo, long reminderDate) {
        DelayedAction mailAction = new DelayedAction(context, accountModel, folderModel, accountInfo, reminderDate);
        mailAction.apply(false);
        return mailAction;
    }

    /**
     * Counterpart of createSetReminderTask: builds a ForwardAction for one AccountInfo with
     * deleteSetting, and applies it with false.
     */
    public static ForwardAction createUnsetReminderTask(Context context, AccountModel accountModel, FolderModel folderModel, AccountInfo accountInfo, boolean deleteSetting) {
        ForwardAction mailAction = new ForwardAction(context, accountModel, folderModel, accountInfo, deleteSetting);
        mailAction.apply(false);
        return mailAction;
    }

    /**
     * isPromotion picks PROMOTION for both the folder type and the inbox tab, and MAIN otherwise.
     * The folder type drives the id lookup, and the tab type goes to onFolderMoved along with the
     * loaded folder.
     */
    public static void moveMessagesToFolder(Context context, AccountModel accountModel, boolean isPromotion, TaskCallback taskCallback) {
        FolderType folderType;
        InboxTabType inboxTabType;
        if (isPromotion) {
            folderType = FolderType.PROMOTION;
            inboxTabType = InboxTabType.PROMOTION;
        } else {
            folderType = FolderType.MAIN;
            inboxTabType = InboxTabType.MAIN;
        }
        String folderId = FolderFinder2.findFolderId(accountModel, folderType, MailApis.getApiModeForAccount(context, accountModel));
        taskCallback.onFolderMoved(YMailDataManager.getFolder(context, folderId, accountModel), inboxTabType, false);
    }

    public static void moveMessagesToSpamOrInbox(Context context, AccountModel accountModel, boolean isSpamFolder, TaskCallback taskCallback) {
        // A spam request maps to SPAM. Otherwise the folder is INBOX, replaced by MAIN when
        // TelreBexUtils allows the account's organization. Example: a non-spam request for an
        // allowed organization looks up the MAIN folder type, not INBOX.
        SystemFolder systemInboxFolder = isSpamFolder ? SystemFolder.SPAM : SystemFolder.INBOX;
        if (!isSpamFolder) {
            String accountName = accountModel.getAccountName();
            if (TelreBexUtils.isOrganizationAllowed(accountName)) {
                systemInboxFolder = SystemFolder.MAIN;
            }
        }
        String folderId = FolderFinder2.findFolderId(accountModel, systemInboxFolder.getFolderType(), MailApis.getApiModeForAccount(context, accountModel));
        taskCallback.onMessagesUpdated(YMailDataManager.getFolder(context, folderId, accountModel), false);
    }

    public static void moveMessagesToTrash(Context context, AccountModel accountModel, TaskCallback taskCallback) {
        // Resolves the account's TRASH folder and reports it through onMessagesUpdated.
        taskCallback.onMessagesUpdated(YMailDataManager.getFolder(context, FolderFinder2.findFolderId(accountModel, FolderType.TRASH, MailApis.getApiModeForAccount(context, accountModel)), accountModel), false);
    }

    /**
     * Builds a DeleteAction for the messages in list, and applies it with the caller's forward
     * value.
     */
    public static DeleteAction createMarkTask(Context context, AccountModel accountModel, List<AccountInfo> list, FolderModel folderModel, boolean forward) {
        DeleteAction mailAction = new DeleteAction(context, folderModel, list, accountModel);
        mailAction.apply(forward);
        return mailAction;
    }

    /**
     * STAR and UNSTAR count as read-state actions here, just like READ and UNREAD; every other
     * type gives false.
     */
    public static boolean isReadStateAction(ActionType actionType) {
        switch (actionType) {
            case READ:
            case UNREAD:
            case STAR:
            case UNSTAR:
                return true;
            default:
                return false;
        }
    }

    /**
     * MOVE is allowed only when folderId is a BULK folder of this account. SPAM is always
     * allowed and every other action is refused.
     */
    public static boolean isBulkMoveAllowed(AccountModel accountModel, String folderId, ActionType actionType) {
        switch (actionType) {
            case MOVE:
                return FolderFinder2.isFolderOfType(accountModel, folderId, FolderType.BULK);
            case SPAM:
                return true;
            default:
                return false;
        }
    }

    /**
     * True only for TRASH and TRUNCATE.
     */
    public static boolean isTrashAction(ActionType actionType) {
        switch (actionType) {
            case TRASH:
            case TRUNCATE:
                return true;
            default:
                return false;
        }
    }
}

/*
 * Moves a list of messages between two folders and keeps everything tied to their location in
 * step. That covers the action queue, the message rows, per-folder message and unread counts and
 * reminders. For accounts allowing organisations it also covers parent and category counts and
 * stored assortments. With forward false the messages go from folder to targetFolder and each one
 * is queued; with forward true the same steps run from targetFolder back to folder and the queued
 * entries are deleted. getActionType classifies the move by folder types, and that type drives the
 * summary text, the icon and the queue code.
 */
package messageaction;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.infrastructure.database.AppDatabase;
import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.nativeapp.notification.YMailReminderNotificationUtils;
import jp.co.weltalin.android.ymail.nativeapp.persistence.entities.impl.ReminderEntity;

import account.AccountModel;
import app.account2.Account2;
import app.account5.AccountInfo;
import app.account6.FolderModel;
import app.appeal.FolderType;
import app.appeal.InboxTabType;
import app.appeal.SystemFolder;
import app.assortment.AssortmentMessageDataRepository;
import app.mail.YMailDataManager;
import app.mail.apix.MailApis;
import app.mail.settings.ActionType;
import app.mail.settings.MoveMode;
import app.mail.util.DatabaseManager;
import app.mail.util.KanaUtils;
import app.util.ArrayUtils;
import app.util.ResourceUtils;
import telrebex.TelreBexUtils;
import permission.PromptAction;
import protocol.ProtocolType;
import ymail.folder.FolderFinder2;

public class MoveAction extends MessageAction {

    /**
     * Destination on the pass with forward false and source on the forward pass; may be null.
     */
    private FolderModel targetFolder;
    /**
     * Mode passed to the database move on the pass with forward false; the forward pass always
     * uses NORMAL.
     */
    private int targetType;
    /**
     * Optional prompt outcome. MOVE stops MAIN/PROMOTION moves from counting as PROMOTION or
     * UNPROMOTION, and FEEDBACK switches their summary to the notify wording.
     */
    private PromptAction feedback;

    public MoveAction(Context context, FolderModel folder, FolderModel targetFolder, List<AccountInfo> messages,
                      AccountModel account) {
        super(context, folder, messages, account);
        this.targetFolder = targetFolder;
        this.setTargetType(MoveMode.NORMAL.getValue());
    }

    public MoveAction(Context context, FolderModel folder, FolderModel targetFolder,
                      PromptAction feedback, List<AccountInfo> messages, AccountModel account) {
        super(context, folder, messages, account);
        this.targetFolder = targetFolder;
        this.feedback = feedback;
        this.setTargetType(MoveMode.NORMAL.getValue());
    }

    /**
     * Handles each side that is a dummy organisation folder. It looks up the parent folder whose
     * id is the account name taken from that side's fid, then subtracts (source) or adds
     * (destination) the same totals used for the folders themselves.
     */
    private void updateFolderCounts(FolderModel toFolder, FolderModel fromFolder, int messageCount, int unreadCount) {
        if (fromFolder != null && TelreBexUtils.isDummyOrganizationFolder(fromFolder.getFid())) {
            String accountName = TelreBexUtils.extractAccountName(fromFolder.getFid());
            FolderModel parentFolder = YMailDataManager.getFolder(context, accountName, account);
            if (parentFolder != null) {
                adjustFolderCounts(parentFolder, messageCount, unreadCount, false);
            }
        }
        if (toFolder != null && TelreBexUtils.isDummyOrganizationFolder(toFolder.getFid())) {
            String accountName = TelreBexUtils.extractAccountName(toFolder.getFid());
            FolderModel parentFolder = YMailDataManager.getFolder(context, accountName, account);
            if (parentFolder != null) {
                adjustFolderCounts(parentFolder, messageCount, unreadCount, true);
            }
        }
    }

    /**
     * Counts, for the MAIN and PROMOTION assortments, how many messages move and how many of them
     * are unread. It takes these out of the category folders when the source is an inbox and puts
     * them in when the destination is an inbox. Messages without a stored assortment count
     * nowhere.
     */
    private void updateCategoryCounts(FolderModel toFolder, FolderModel fromFolder) {
        AppDatabase appDatabase = DatabaseManager.buildDatabase(context);
        AssortmentMessageDataRepository assortmentMessageDataRepository = new AssortmentMessageDataRepository(context, appDatabase);
        int messageCountForMain = 0;
        int messageCountForPromotion = 0;
        int unreadCountForMain = 0;
        int unreadCountForPromotion = 0;
        for (AccountInfo item : messages) {
            String ymumid = item.getYmumid();
            Account2 assortment = assortmentMessageDataRepository.getAssortmentByUid(account, ymumid);
            if (assortment == null) {
                continue;
            }
            switch (assortment.getAttribute()) {
                case MAIN:
                    messageCountForMain++;
                    if (!item.isRead()) {
                        unreadCountForMain++;
                    }
                    break;
                case PROMOTION:
                    messageCountForPromotion++;
                    if (!item.isRead()) {
                        unreadCountForPromotion++;
                    }
                    break;
            }
        }

        FolderModel categoryMain = YMailDataManager.getFolder(context, SystemFolder.MAIN.getFolderId(), account);
        FolderModel categoryPromotion = YMailDataManager.getFolder(context, SystemFolder.PROMOTION.getFolderId(), account);
        if (fromFolder != null && fromFolder.isFolderType(FolderType.INBOX)) {
            if (categoryMain != null) {
                adjustFolderCounts(categoryMain, messageCountForMain, unreadCountForMain, false);
            }
            if (categoryPromotion != null) {
                adjustFolderCounts(categoryPromotion, messageCountForPromotion, unreadCountForPromotion, false);
            }
        }
        if (toFolder != null && toFolder.isFolderType(FolderType.INBOX)) {
            if (categoryMain != null) {
                adjustFolderCounts(categoryMain, messageCountForMain, unreadCountForMain, true);
            }
            if (categoryPromotion != null) {
                adjustFolderCounts(categoryPromotion, messageCountForPromotion, unreadCountForPromotion, true);
            }
        }
    }

    /**
     * Only for accounts allowing organisations with a dummy organisation destination, stores an
     * assortment with the destination's tab type for every id. In all other cases it removes the
     * stored assortments of those ids.
     */
    private void updateDatabase(String fid, InboxTabType inboxTabType, String[] ymumids) {
        if (context == null) {
            return;
        }
        AppDatabase appDatabase = DatabaseManager.buildDatabase(context);
        AssortmentMessageDataRepository assortmentMessageDataRepository = new AssortmentMessageDataRepository(context, appDatabase);
        if (TelreBexUtils.isOrganizationAllowed(account.getAccountName()) && TelreBexUtils.isDummyOrganizationFolder(fid)) {
            List<Account2> list = new ArrayList<>();
            for (String ymumid : ymumids) {
                list.add(new Account2(account.getAccountId().getValue(), ymumid, inboxTabType));
            }
            assortmentMessageDataRepository.saveAssortmentList(account, list);
        } else {
            assortmentMessageDataRepository.deleteAssortmentByUid(account, ymumids);
        }
    }

    /**
     * sortOrder serves as the folder's message count here, matching updateCounts, which writes the
     * message count into sortOrder. adjustCount returns -1 for a zero change or an unknown count,
     * and updateCounts then leaves that local value alone.
     */
    private void adjustFolderCounts(FolderModel folder, int messageCount, int unreadCount, boolean forward) {
        if (folder == null) {
            return;
        }
        updateCounts(folder, adjustCount(folder.getSortOrder(), messageCount, forward),
                     adjustCount(folder.getUnreadCount(), unreadCount, forward));
    }


    /**
     * Only TRASH moves use the delete icon; every other type, SPAM included, uses the move icon.
     */
    public int getIconId() {
        switch (getActionType()) {
        case TRASH:
            return R.attr.delete;
        default:
            return R.attr.move;
        }
    }

    /**
     * The forward pass always moves back with NORMAL, so a special mode applies only on the pass
     * with forward false.
     */
    protected int getTargetType(boolean forward) {
        return forward ? MoveMode.NORMAL.getValue() : targetType;
    }

    /**
     * Returns the destination of the given pass: folder for forward, targetFolder otherwise.
     */
    public FolderModel getFolderFor(boolean forward) {
        return forward ? folder : targetFolder;
    }

    /**
     * Returns whether the message was in the same folder
     */
    public boolean isSameFolder() {
        // True only when both fids are non-null and equal and the action is neither PROMOTION nor
        // UNPROMOTION, since those can share one fid on both sides.
        String fid1 = null, fid2 = null;
        if (folder != null) {
            fid1 = folder.getFid();
        }
        if (targetFolder != null) {
            fid2 = targetFolder.getFid();
        }
        return ! (ActionType.PROMOTION.equals(getActionType())
                || ActionType.UNPROMOTION.equals(getActionType()))
                && fid2 != null && fid2.equals(fid1);
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    @Override
    public String getMessage(boolean forward) {
        int messageId = 0;
        final ProtocolType protocolType;
        Context context = this.context;
        AccountModel account = this.account;
        // The API mode is used only by the UNSPAM branch to locate the default folder.
        protocolType = MailApis.getApiModeForAccount(context, account);
        switch (getActionType()) {
        case PROMOTION:
            messageId = PromptAction.FEEDBACK.equals(feedback) ? R.string.message_action_notify_categorized_promotion : 
                    R.string.message_action_move_to_promotion;
            break;
        case UNPROMOTION:
            messageId = PromptAction.FEEDBACK.equals(feedback) ? R.string.message_action_notify_categorized_not_promotion :
                    R.string.message_action_move_to_not_promotion;
            break;
        case UNSPAM:
            String accountStatus;
            // Moving out of spam into an inbox names the account's default folder type rather than
            // the inbox itself. That type is resolved to a fid through FolderFinder2 and then to a
            // folder.
            if (targetFolder != null && targetFolder.isFolderType(FolderType.INBOX)) {
                FolderType folderType = TelreBexUtils.getDefaultFolderType(account).getFolderType();
                String fid = FolderFinder2.findFolderId(account, folderType, protocolType);
                FolderModel folder = YMailDataManager.getFolder(context, fid, account);
                accountStatus = KanaUtils.getMailboxLabel(context, folder);
            } else {
                accountStatus = KanaUtils.getMailboxLabel(context, targetFolder);
            }
            // Returns early because this wording takes the folder label as a format argument.
            return context.getString(R.string.message_action_executed_move_to_destination_inbox, accountStatus);
        case SPAM:
            messageId = R.string.message_action_flag_spam;
            break;
        case TRASH:
            messageId = R.string.message_action_move_to_trash;
            break;
        default:
            messageId = 0;
            // Plain moves name the destination only when resources, its fid and its name all
            // exist; otherwise messageId stays 0.
            if (targetFolder != null) {
                Resources resources = ResourceUtils.getResources(context);
                if (resources == null || targetFolder.getFid() == null || targetFolder.getName() == null) {
                    messageId = 0;
                } else {
                    return resources.getString(R.string.message_action_executed_move_to_format,
                            KanaUtils.getMailboxLabel(context, targetFolder));

                }
            }
        }
        return ResourceUtils.getString(context, messageId);
    }

    @Override
    public ActionType getActionType() {
        // Order matters. MAIN to PROMOTION and back are checked first, a BULK destination wins
        // over TRASH, and a BULK source counts as UNSPAM only when the destination is neither.
        // With either folder null the result is MOVE. The type always describes folder to
        // targetFolder, whichever pass runs.
        if (targetFolder != null && folder != null) {
            if (!PromptAction.MOVE.equals(feedback) && folder.isFolderType(FolderType.MAIN)
                    && targetFolder.isFolderType(FolderType.PROMOTION)) {
                return ActionType.PROMOTION;
            } else if (!PromptAction.MOVE.equals(feedback) && folder.isFolderType(FolderType.PROMOTION)
                    && targetFolder.isFolderType(FolderType.MAIN)) {
                return ActionType.UNPROMOTION;
            } else if (targetFolder.isFolderType(FolderType.BULK)) {
                return ActionType.SPAM;
            } else if (targetFolder.isFolderType(FolderType.TRASH)) {
                return ActionType.TRASH;
            } else if (folder.isFolderType(FolderType.BULK)) {
                return ActionType.UNSPAM;
            }
        }
        return ActionType.MOVE;
    }

    @Override
    protected void applyChanges(boolean forward) {
        // addChangedMessage appends, so clearing here stops a repeated apply from listing the
        // messages twice.
        if (changedMessages != null) {
            changedMessages.clear();
        }
        InboxTabType inboxTabTypeBefore;
        InboxTabType inboxTabTypeAfter;
        FolderModel fromFolder = null;
        FolderModel toFolder = null;
        // The forward pass swaps source and destination, moving the messages back to where the
        // other pass took them from.
        if (forward) {
            fromFolder = targetFolder;
            toFolder = folder;
            inboxTabTypeBefore = TelreBexUtils.resolveFolderType(fromFolder);
            inboxTabTypeAfter = TelreBexUtils.resolveFolderType(toFolder);
        } else {
            fromFolder = folder;
            toFolder = targetFolder;
            inboxTabTypeBefore = TelreBexUtils.resolveFolderType(fromFolder);
            inboxTabTypeAfter = TelreBexUtils.resolveFolderType(targetFolder);
        }
        // Tab attributes before and after the move, stored with each queued action.
        String attribute = inboxTabTypeBefore.getAttribute();
        String askAttribute = inboxTabTypeAfter.getAttribute();
        String fromFid = fromFolder != null ? fromFolder.getFid() : null;
        String toFid = toFolder != null ? toFolder.getFid() : null;
        // Example: with equal fids and a plain MOVE this is false, so nothing is queued or
        // dequeued. A null source fid, or a PROMOTION or UNPROMOTION type, makes it true even when
        // the fids are equal.
        boolean movedMessage = (fromFid == null || !fromFid.equals(toFid))
                || ActionType.PROMOTION.equals(getActionType())
                || ActionType.UNPROMOTION.equals(getActionType());

        // messageCount covers every message in the list; unreadCount counts those not yet read.
        int messageCount = messages.size();
        int unreadCount = 0;
        List<String> ymumidList = new ArrayList<String>(messageCount);
        // Obtain the list of message IDs
        for (AccountInfo item : messages) {
            String ymumid = item.getYmumid();
            ymumidList.add(ymumid);
            // Items take the destination fid and tab in memory before any database work, so the
            // reminder code below sees the new fid.
            item.setFid(toFid);
            item.setAssortment(new Account2(account.getAccountId().getValue(), ymumid, inboxTabTypeAfter));
            // Only the pass with forward false enqueues actions; the forward pass removes them
            // instead.
            if (!forward && movedMessage) {
                recordAction(item.getMid(), ymumid, fromFid, toFid, attribute, askAttribute);
            }
            if (!item.isRead()) {
                unreadCount++;
            }
            addChangedMessage(item);
        }

        String[] ymumids = ArrayUtils.toStringArray(ymumidList);
        // Mail-address-based accounts toggle a soft-deleted state instead of moving rows: true
        // with forward false and false on the forward pass. Both passes use the fid of folder,
        // since newFid resolves to it in each direction.
        if (account.isMailAddressBased()) {
            String newFid = forward ? toFid : fromFid;
            YMailDataManager.updateMessageListSoftDeleted(context, account, !forward, newFid, ymumids);
        } else {
            // moveMessages passes on only whether the mode equals 1.
            moveMessages(context, account, ymumids, fromFid, toFid, getTargetType(forward));
        }
        if (forward) {
            // Reminders are registered again for messages with an expiry time unless the
            // destination is spam or trash. An empty subject falls back to the default reminder
            // title.
            if (toFolder == null || !toFolder.isAnyFolderType(FolderType.BULK, FolderType.TRASH)) {
                for (AccountInfo item : messages) {
                    if (item.getExpiryTime() != null) {
                        String title = item.getSubject();
                        if (TextUtils.isEmpty(title)) {
                            title = context.getString(R.string.ymail_reminder_title_default);
                        }
                        ReminderEntity reminder = new ReminderEntity(item.getYmumid(), item.getAccountName(), item.getMid(),
                                item.getFid(), item.getExpiryTime(), item.getSelectedItem().getDisplayName(), title);
                        YMailReminderNotificationUtils.INSTANCE.registerReminder(context, account, reminder);
                    }
                }
            }
        } else {
            // Moving into spam or trash cancels each reminder and deletes the stored settings; any
            // other destination only rewrites the stored reminder's fid.
            if (toFolder != null && toFolder.isAnyFolderType(FolderType.BULK, FolderType.TRASH)) {
                for (String ymumid : ymumids) {
                    YMailReminderNotificationUtils.INSTANCE.cancelReminder(context, account, ymumid);
                }
                YMailDataManager.deleteRemindNotificationSettingByAccountIdAndUid(context, account, ymumids);
            } else {
                for (String ymumid : ymumids) {
                    ReminderEntity reminder = YMailDataManager.getReminderNotificationSettingByUid(context, account, ymumid);
                    if (reminder != null) {
                        reminder.setFid(toFid);
                        YMailDataManager.saveReminderNotificationSetting(context, account, reminder);
                    }
                }
            }
        }
        if (!forward && toFolder != null) {
            // Entering spam on the pass with forward false also deletes the part data of these
            // messages.
            if (toFolder.isFolderType(FolderType.BULK)) {
                YMailDataManager.deletePartDataByUid(context, account.getAccountId().getValue(), ymumids);
            }
        }
        // Clears the queue entries of this action type for these ids, and only when the other pass
        // would have queued them.
        if (forward && movedMessage) {
            super.syncMessages(ymumids);
        }
        // The source loses and the destination gains the same totals. Example: moving 5 messages
        // with 2 unread takes a 30/8 source to 25/6 and a 10/1 destination to 15/3. With no unread
        // messages the unread change is 0, adjustCount returns -1 and the cached unread counts
        // stay as they were.
        adjustFolderCounts(fromFolder, messageCount, unreadCount, false);
        adjustFolderCounts(toFolder, messageCount, unreadCount, true);
        // The remaining parent, category and assortment steps run only for accounts allowing
        // organisations.
        if (!TelreBexUtils.isOrganizationAllowed(account.getAccountName())) {
            return;
        }
        updateFolderCounts(toFolder, fromFolder, messageCount, unreadCount);
        updateCategoryCounts(toFolder, fromFolder);
        // Uses the destination of this pass, so the forward pass restores or removes assortments
        // according to the original folder.
        updateDatabase(toFid, inboxTabTypeAfter, ymumids);
    }
}

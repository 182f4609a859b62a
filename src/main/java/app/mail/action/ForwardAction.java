/*
 * Takes the reminder off a single message as an undoable action and remembers its time so it can
 * be put back. applyChanges(false) saves the message's expiry time into reminderDate, deletes the
 * reminder when deleteSetting is set or cancels it otherwise, and clears the expiry time.
 * applyChanges(true) rebuilds the reminder from the message and the saved time and registers it
 * again. The backward call must come first, because until then reminderDate is null and the
 * forward call changes nothing.
 */
package app.mail.action;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collections;

import account.AccountModel;
import app.account5.AccountInfo;
import app.account6.AccountRecord;
import app.account6.FolderModel;
import app.mail.settings.ActionType;
import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.nativeapp.notification.YMailReminderNotificationUtils;
import jp.co.weltalin.android.ymail.nativeapp.persistence.entities.impl.ReminderEntity;
import messageaction.MessageAction;

/**
 * Removes the reminder of one message. With deleteSetting the stored reminder goes too; without
 * it only the alarm is cancelled. Undoing registers the reminder again at the message's reminder
 * time.
 */
public class ForwardAction extends MessageAction {
    private final boolean deleteSetting;
    /**
     * Set by the backward call from the message's expiry time. It is null before that call, and
     * also after it when the message had no expiry time.
     */
    private Long reminderDate;

    public ForwardAction(Context context, AccountModel account, FolderModel folder, AccountInfo message, boolean deleteSetting) {
        super(context, folder, Collections.singletonList(message), account);
        this.deleteSetting = deleteSetting;
    }

    @Override
    protected void applyChanges(boolean forward) {
        AccountInfo message = getFirstMessage();
        if (message == null) {
            return;
        }
        String ymumid = message.getYmumid();
        if (forward) {
            // With no saved time there is nothing to register again, so the call returns before
            // any message or folder is recorded as changed.
            if (reminderDate == null) {
                return;
            }
            String title = message.getSubject();
            if (TextUtils.isEmpty(title)) {
                title = context.getString(R.string.ymail_reminder_title_default);
            }
            AccountRecord from = message.getSelectedItem();
            ReminderEntity reminder = new ReminderEntity(ymumid, message.getAccountName(), message.getMid(),
                    message.getFid(), reminderDate, from != null ? from.getDisplayName() : null, title);
            YMailReminderNotificationUtils.INSTANCE.registerReminder(context, account, reminder);
            message.setExpiryTime(reminderDate);
        } else {
            reminderDate = message.getExpiryTime();
            // deleteSetting chooses between deleteReminder and cancelReminder.
            // shouldRemoveFromList returns the same flag, so callers know whether the message
            // leaves the reminder list.
            if (deleteSetting) {
                YMailReminderNotificationUtils.INSTANCE.deleteReminder(context, account, ymumid);
            } else {
                YMailReminderNotificationUtils.INSTANCE.cancelReminder(context, account, ymumid);
            }
            message.setExpiryTime(null);
        }
        addChangedMessage(message);
        addFid(message.getFid());
    }

    @Override
    public String getMessage(boolean forward) {
        return context.getString(forward ? R.string.g5_reminder_set : R.string.g5_reminder_unset);
    }

    @Override
    public ActionType getActionType() {
        return ActionType.REMINDER_UNSET;
    }

    /** Whether the reminder setting is deleted, so its message leaves the reminder list. */
    public boolean shouldRemoveFromList() {
        return deleteSetting;
    }
}

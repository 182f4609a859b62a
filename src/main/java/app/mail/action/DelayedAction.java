/*
 * Toggles a reminder on a single message as an undoable message action. applyChanges(true) deletes
 * the stored reminder and clears the message's expiry time. applyChanges(false) builds a reminder
 * from the message and reminderDate, registers it, and sets the expiry time to reminderDate. Both
 * directions then report the message and its folder id as changed, and getMessage picks the
 * matching unset or set text.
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
 * Sets a reminder on one message. Applying stores the reminder and schedules its alarm; undoing
 * removes the reminder again. The message's reminder time follows both ways.
 */
public class DelayedAction extends MessageAction {
    /**
     * Time used for the reminder and the expiry time whenever the action runs backward; being
     * final, repeated backward runs register the same time.
     */
    private final long reminderDate;

    public DelayedAction(Context context, AccountModel account, FolderModel folder, AccountInfo message, long reminderDate) {
        super(context, folder, Collections.singletonList(message), account);
        this.reminderDate = reminderDate;
    }

    @Override
    protected void applyChanges(boolean forward) {
        // A missing message ends the call before anything is recorded as changed.
        AccountInfo message = getFirstMessage();
        if (message == null) {
            return;
        }
        String ymumid = message.getYmumid();
        if (forward) {
            YMailReminderNotificationUtils.INSTANCE.deleteReminder(context, account, ymumid);
            message.setExpiryTime(null);
        } else {
            String title = message.getSubject();
            // A null or empty subject falls back to the default reminder title resource.
            if (TextUtils.isEmpty(title)) {
                title = context.getString(R.string.ymail_reminder_title_default);
            }
            // The sender's display name is passed as null when the message has no selected record.
            AccountRecord from = message.getSelectedItem();
            ReminderEntity reminder = new ReminderEntity(ymumid, message.getAccountName(), message.getMid(),
                    message.getFid(), reminderDate, from != null ? from.getDisplayName() : null, title);
            YMailReminderNotificationUtils.INSTANCE.registerReminder(context, account, reminder);
            message.setExpiryTime(reminderDate);
        }
        addChangedMessage(message);
        addFid(message.getFid());
    }

    @Override
    public String getMessage(boolean forward) {
        return context.getString(forward ? R.string.g5_reminder_unset : R.string.g5_reminder_set);
    }

    @Override
    public ActionType getActionType() {
        return ActionType.REMINDER_SET;
    }
}

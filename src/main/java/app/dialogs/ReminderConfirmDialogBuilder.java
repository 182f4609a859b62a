package app.dialogs;

import java.util.ArrayList;
import java.util.List;

import app.account5.AccountInfo;

/**
 * Asks for the exact-alarm permission before a reminder is set for the selected mails (Dialogs.createReminderPermissionDialog);
 * the hosts open the permission's settings for a SelectedMessagesDialog (dialog 1163).
 * The mails are held by the instance, as ReminderDialog holds them, so the host reads them back
 * through getMessages when a button is pressed.
 */
public class ReminderConfirmDialogBuilder extends SelectedMessagesDialog {

    private final List<AccountInfo> messages;

    public ReminderConfirmDialogBuilder(List<AccountInfo> messages) {
        super(messages);
        this.messages = messages;
    }

    /**
     * Used when the framework recreates the dialog; the mail list is then empty.
     */
    public ReminderConfirmDialogBuilder() {
        this(new ArrayList<AccountInfo>());
    }

    public List<AccountInfo> getMessages() {
        return messages;
    }
}

package app.dialogs;

import java.util.ArrayList;
import java.util.List;

import app.account5.AccountInfo;

/**
 * Confirms removing the reminders of the selected mails (Dialogs.createReminderUnsetDialog).
 * The mails are held by the instance, as ReminderDialog holds them, so the host reads them back
 * through getMessages when a button is pressed.
 */
public class ReminderUnsetDialogBuilder extends MessageDialogBuilder {

    private final List<AccountInfo> messages;

    public ReminderUnsetDialogBuilder(List<AccountInfo> messages) {
        this.messages = messages;
    }

    /**
     * Used when the framework recreates the dialog; the mail list is then empty.
     */
    public ReminderUnsetDialogBuilder() {
        this(new ArrayList<AccountInfo>());
    }

    public List<AccountInfo> getMessages() {
        return messages;
    }
}

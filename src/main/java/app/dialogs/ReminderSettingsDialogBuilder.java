package app.dialogs;

import java.util.ArrayList;
import java.util.List;

import app.account5.AccountInfo;

/**
 * The reminder settings dialog: one row per preset time for the selected mails (Dialogs.createReminderSettingsDialog).
 * The mails are held by the instance, as ReminderDialog holds them, so the host reads them back
 * through getMessages when a button is pressed.
 */
public class ReminderSettingsDialogBuilder extends MessageDialogBuilder {

    private final List<AccountInfo> messages;

    public ReminderSettingsDialogBuilder(List<AccountInfo> messages) {
        this.messages = messages;
    }

    /**
     * Used when the framework recreates the dialog; the mail list is then empty.
     */
    public ReminderSettingsDialogBuilder() {
        this(new ArrayList<AccountInfo>());
    }

    public List<AccountInfo> getMessages() {
        return messages;
    }
}

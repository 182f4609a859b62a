package app.dialogs;

import java.util.ArrayList;
import java.util.List;

import app.account5.AccountInfo;

/**
 * Confirms removing the reminders of the selected mails (Dialogs.createReminderUnsetDialog).
 * The mails are held by MessageSelectionDialog, which the host tests for and reads them back from
 * through getMessages when a button is pressed.
 */
public class ReminderUnsetDialogBuilder extends MessageSelectionDialog {

    public ReminderUnsetDialogBuilder(List<AccountInfo> messages) {
        super(messages);
    }

    /**
     * Used when the framework recreates the dialog; the mail list is then empty.
     */
    public ReminderUnsetDialogBuilder() {
        this(new ArrayList<AccountInfo>());
    }
}

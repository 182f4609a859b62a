/*
 * Declares one boolean comparison over a pair of ReminderUnsetDialogBuilder values.
 */
package app.ixvirio;

import app.types.ReminderUnsetDialogBuilder;

public interface EqualityCheck {
    boolean checkEqual(ReminderUnsetDialogBuilder first, ReminderUnsetDialogBuilder second);
}

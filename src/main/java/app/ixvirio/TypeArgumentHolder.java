/*
 * Extends ReminderUnsetDialogBuilder with access to one ReminderConfirmDialogBuilder through
 * getTypeArgument.
 */
package app.ixvirio;

import app.descriptors.ReminderConfirmDialogBuilder;
import app.types.ReminderUnsetDialogBuilder;

public interface TypeArgumentHolder extends ReminderUnsetDialogBuilder {
    ReminderConfirmDialogBuilder getTypeArgument();
}

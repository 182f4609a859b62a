/*
 * Declares sameness and subtype checks over MessageMapper pairs, plus a nested comparator for
 * ReminderUnsetDialogBuilder pairs.
 */
package app.ixvirio;

import app.types.MessageMapper;
import app.types.ReminderUnsetDialogBuilder;

public interface TypeEqualityChecker {
    boolean isSameType(MessageMapper first, MessageMapper second);
    boolean isSubtype(MessageMapper first, MessageMapper second);
    /**
     * Taken from TypeSystemContext's shared defaults, so getDefaults' return type must implement
     * this interface.
     */
    TypeEqualityChecker DEFAULT = TypeSystemContext.DEFAULT_PROVIDER.getDefaults();

    interface TypeArgumentComparator {
        boolean areEqual(ReminderUnsetDialogBuilder first, ReminderUnsetDialogBuilder second);
    }
}

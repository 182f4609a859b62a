/*
 * Supplies the fixed fully qualified class name that CollaborationCalendarViewModelKey decodes.
 */
package app.briletra.names;

public final class CollaborationCalendarViewModelName {
    public static String getClassName() {
        return "jp.co.weltalin.android.ymail.presentation.briletra.BrileTraCollaborationCalendarViewModel";
    }
}

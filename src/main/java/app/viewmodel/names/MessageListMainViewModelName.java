/*
 * Supplies a fully qualified view model class name as a constant string.
 */
package app.viewmodel.names;

public final class MessageListMainViewModelName {
    public static String getName() {
        return "jp.co.weltalin.android.ymail.presentation.messagelist.MessageListMainViewModel";
    }
}

/*
 * Supplies the fixed fully qualified class name that GmailViewModelKey decodes.
 */
package app.briletra.names;

public final class GmailViewModelName {
    public static String getClassName() {
        return "jp.co.weltalin.android.ymail.presentation.briletra.BrileTraGmailViewModel";
    }
}

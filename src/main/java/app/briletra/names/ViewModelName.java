/*
 * Supplies the fixed fully qualified class name that ViewModelKey decodes.
 */
package app.briletra.names;

public final class ViewModelName {
    public static String getClassName() {
        return "jp.co.weltalin.android.ymail.presentation.briletra.BrileTraViewModel";
    }
}

/*
 * Supplies the fixed fully qualified class name that FinishViewModelKey decodes.
 */
package app.briletra.names;

public final class FinishViewModelName {
    public static String getClassName() {
        return "jp.co.weltalin.android.ymail.presentation.briletra.BrileTraFinishViewModel";
    }
}

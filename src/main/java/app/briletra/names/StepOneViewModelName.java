/*
 * Supplies the fixed fully qualified class name that StepOneViewModelKey decodes.
 */
package app.briletra.names;

public final class StepOneViewModelName {
    public static String getClassName() {
        return "jp.co.weltalin.android.ymail.presentation.briletra.BrileTraStepOneViewModel";
    }
}

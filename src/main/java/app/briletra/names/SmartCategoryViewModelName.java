/*
 * Supplies the fixed fully qualified class name that SmartCategoryViewModelKey decodes.
 */
package app.briletra.names;

public final class SmartCategoryViewModelName {
    public static String getClassName() {
        return "jp.co.weltalin.android.ymail.presentation.briletra.BrileTraSmartCategoryViewModel";
    }
}

/*
 * Supplies the fixed fully qualified class name that IntroductionViewModelKey decodes.
 */
package app.briletra.names;

public final class IntroductionViewModelName {
    public static String getClassName() {
        return "jp.co.weltalin.android.ymail.presentation.briletra.BrileTraIntroductionViewModel";
    }
}

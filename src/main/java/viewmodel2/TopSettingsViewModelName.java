/*
 * Returns a constant fully qualified class name, which TopSettingsViewModelKey checks and returns
 * as its key.
 */
package viewmodel2;

public final class TopSettingsViewModelName {
    public static String getName() {
        return "jp.co.weltalin.android.ymail.presentation.preference.dataprovision.viewmodel.TopSettingsViewModel";
    }
}

/*
 * Supplies the fixed class name string that AdSettingViewModelKey provides.
 */
package viewmodel;

public final class AdSettingViewModelName {
    public static String getClassName() {
        return "jp.co.weltalin.android.ymail.presentation.ad.AdSettingViewModel";
    }
}

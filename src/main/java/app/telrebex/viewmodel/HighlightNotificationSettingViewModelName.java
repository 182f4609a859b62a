/*
 * Returns a fixed fully qualified view model class name, which
 * HighlightNotificationSettingViewModelKey uses as its key.
 */
package app.telrebex.viewmodel;

/**
 * ViewModel name.
 */
public final class HighlightNotificationSettingViewModelName {

  /**
   * class名を返す.
   */
  public static String getClassName() {
    return "jp.co.weltalin.android.ymail.nativeapp.viewmodel.HighlightNotificationSettingViewModel";
  }
}

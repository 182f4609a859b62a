/*
 * Returns LogoutViewModel's fully qualified class name as a fixed string constant.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio.migration;

public final class LogoutViewModelClassName {
  public static String getClassName() {
    return "jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.LogoutViewModel";
  }
}

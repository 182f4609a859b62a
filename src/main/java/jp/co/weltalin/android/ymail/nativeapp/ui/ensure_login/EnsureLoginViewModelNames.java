/*
 * Holds the fully qualified view model class name that EnsureLoginViewModelKey checks for null and
 * returns as its key.
 */
package jp.co.weltalin.android.ymail.nativeapp.ui.ensure_login;

public final class EnsureLoginViewModelNames {
  public static String getViewModelClassName() {
    return "jp.co.weltalin.android.ymail.nativeapp.ui.ensure_login.EnsureLoginViewModel";
  }
}

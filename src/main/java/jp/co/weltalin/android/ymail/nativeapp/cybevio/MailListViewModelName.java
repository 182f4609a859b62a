/*
 * Supplies the fully qualified class name of MailListViewModel as a constant string.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio;

public final class MailListViewModelName {

  public static String getViewModelClassName() {
    return "jp.co.weltalin.android.ymail.nativeapp.cybevio.MailListViewModel";
  }
}

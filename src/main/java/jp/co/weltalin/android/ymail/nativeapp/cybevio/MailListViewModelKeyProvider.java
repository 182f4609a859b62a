/*
 * Returns the MailListViewModel class name as a key, checked to be non-null.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio;

public final class MailListViewModelKeyProvider {

  public static String getViewModelKey() {
    return dagger.internal.Preconditions.checkNotNullFromProvides(MailListViewModelName.getViewModelClassName());
  }
}

/*
 * Supplies a view model key by returning the HighlightNotificationSettingListViewModelName class
 * name, which Dagger's check rejects with an exception if it is null.
 */
package app.telrebex.viewmodel;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

/**
 * ViewModel key.
 */
public final class HighlightNotificationSettingListViewModelKey implements Factory<String> {

  /**
   * keyを返す.
   */
  public static String getKey() {
    return Preconditions.checkNotNullFromProvides(HighlightNotificationSettingListViewModelName.getClassName());
  }

  @Override
  public String get() {
    // Delegates to getKey, so the injected and static lookups yield the same string.
    return getKey();
  }
}

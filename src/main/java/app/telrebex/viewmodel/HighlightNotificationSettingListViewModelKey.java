package app.telrebex.viewmodel;

import m8.b_2;
import n8.a_2;

/**
 * ViewModel key.
 */
public final class HighlightNotificationSettingListViewModelKey implements a_2 {

  /**
   * keyを返す.
   */
  public static String getKey() {
    // Derived from the Name class's string, so both change together.
    return b_2.c(HighlightNotificationSettingListViewModelName.getClassName());
  }
}

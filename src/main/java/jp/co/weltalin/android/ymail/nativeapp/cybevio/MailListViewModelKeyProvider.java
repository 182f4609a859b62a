package jp.co.weltalin.android.ymail.nativeapp.cybevio;

public final class MailListViewModelKeyProvider implements n8.a_2 {

  /**
   * The key is derived from the name literal, so the two change together.
   */
  public static String getViewModelKey() {
    return m8.b_2.c(MailListViewModelName.getViewModelClassName());
  }
}

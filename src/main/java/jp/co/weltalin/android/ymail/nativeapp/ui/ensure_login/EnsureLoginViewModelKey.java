package jp.co.weltalin.android.ymail.nativeapp.ui.ensure_login;

/**
 * Provides the key derived from the {@link androidx.lifecycle.ViewModel} class name.
 */
public final class EnsureLoginViewModelKey implements n8.a_2 {
  public static String getViewModelKey() {
    // Built from the name string above, not from a Class object, so the key follows that literal.
    return m8.b_2.c(EnsureLoginViewModelNames.getViewModelClassName());
  }
}

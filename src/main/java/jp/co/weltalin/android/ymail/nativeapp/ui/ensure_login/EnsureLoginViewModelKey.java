package jp.co.weltalin.android.ymail.nativeapp.ui.ensure_login;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides the key derived from the {@link androidx.lifecycle.ViewModel} class name.
 */
public final class EnsureLoginViewModelKey implements Factory<String> {
  public static String getViewModelKey() {
    // Built from the name string above, not from a Class object, so the key follows that literal.
    return Preconditions.checkNotNullFromProvides(EnsureLoginViewModelNames.getViewModelClassName());
  }

  @Override
  public String get() {
    return getViewModelKey();
  }
}

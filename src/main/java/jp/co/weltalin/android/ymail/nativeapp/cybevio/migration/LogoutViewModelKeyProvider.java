package jp.co.weltalin.android.ymail.nativeapp.cybevio.migration;

import dagger.internal.Preconditions;

public final class LogoutViewModelKeyProvider {
  /**
   * Returns the LogoutViewModel class name, the key of its view-model binding.
   */
  public static String getKey() {
    return Preconditions.checkNotNullFromProvides(LogoutViewModelClassName.getClassName());
  }
}

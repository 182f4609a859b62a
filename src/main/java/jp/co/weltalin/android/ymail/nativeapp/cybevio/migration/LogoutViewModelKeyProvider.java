package jp.co.weltalin.android.ymail.nativeapp.cybevio.migration;

import providers.ClassNameProvider;
import keys.KeyDecoder;

public final class LogoutViewModelKeyProvider implements ClassNameProvider {
  /**
   * Returns whatever KeyDecoder produces from the LogoutViewModel class name.
   */
  public static String getKey() {
    return KeyDecoder.decode(LogoutViewModelClassName.getClassName());
  }
}

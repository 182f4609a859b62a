/*
 * Assigns an already built AccountUseCase, not a Lazy provider, to an AutoLoginFragment's
 * accountUseCase field, replacing any earlier value.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio.login;

import app.account.AccountUseCase;

public final class AutoLoginFragmentListenerBinder {

  public static void bindListener(AutoLoginFragment autoLoginFragment,
      AccountUseCase accountUseCase) {
    autoLoginFragment.accountUseCase = accountUseCase;
  }
}

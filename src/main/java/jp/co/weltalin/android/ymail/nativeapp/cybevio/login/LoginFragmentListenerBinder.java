/*
 * Assigns an AccountUseCase instance directly to a LoginFragment's accountUseCase field, replacing
 * any earlier value.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio.login;

import app.account.AccountUseCase;

public final class LoginFragmentListenerBinder {

  public static void bindListener(LoginFragment loginFragment, AccountUseCase accountUseCase) {
    loginFragment.accountUseCase = accountUseCase;
  }
}

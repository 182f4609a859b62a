/*
 * Static setter that puts an AccountUseCase straight into the package-visible accountUseCase field
 * of an EnsureLoginFragment.
 */
package jp.co.weltalin.android.ymail.nativeapp.ui.ensure_login;

import app.account.AccountUseCase;

public final class EnsureLoginFragmentInjections {
  public static void setAccountUseCase(EnsureLoginFragment ensureLoginFragment,
      AccountUseCase accountUseCase) {
    ensureLoginFragment.accountUseCase = accountUseCase;
  }
}

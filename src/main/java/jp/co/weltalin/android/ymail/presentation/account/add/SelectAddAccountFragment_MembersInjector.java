/*
 * Static helper that assigns the given AccountUseCase to the fragment's accountUseCase field and
 * does nothing else.
 */
package jp.co.weltalin.android.ymail.presentation.account.add;

import app.account.AccountUseCase;

public final class SelectAddAccountFragment_MembersInjector {
  public static void injectViewModelFactory(SelectAddAccountFragment instance,
      AccountUseCase accountUseCase) {
    instance.accountUseCase = accountUseCase;
  }
}

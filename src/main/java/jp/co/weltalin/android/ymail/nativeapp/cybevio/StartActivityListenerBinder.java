/*
 * Stores a lazily resolved AccountUseCase provider in a StartActivity's accountUseCase field,
 * overwriting any earlier value.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio;

import app.account.AccountUseCase;

public final class StartActivityListenerBinder {

  public static void bindListener(StartActivity startActivity,
      dagger.Lazy<AccountUseCase> accountUseCaseProvider) {
    startActivity.accountUseCase = accountUseCaseProvider;
  }
}

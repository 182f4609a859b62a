package jp.co.weltalin.android.ymail.nativeapp.cybevio;

import app.account.AccountUseCase;

public final class StartActivityListenerBinder {

  /**
   * Stores the provider rather than a resolved instance, replacing any earlier one.
   */
  public static void bindListener(StartActivity startActivity,
      b8.a_2<AccountUseCase> accountUseCaseProvider) {
    startActivity.accountUseCaseProvider = accountUseCaseProvider;
  }
}

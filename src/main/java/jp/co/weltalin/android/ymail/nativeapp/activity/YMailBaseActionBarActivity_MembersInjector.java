package jp.co.weltalin.android.ymail.nativeapp.activity;

import app.account.AccountUseCase;

public final class YMailBaseActionBarActivity_MembersInjector {
  /**
   * Writes accountUseCase into the activity's field directly, so that field must stay non-private.
   */
  public static void injectAccountUseCase(YMailBaseActionBarActivity instance,
      AccountUseCase accountUseCase) {
    instance.accountUseCase = accountUseCase;
  }
}

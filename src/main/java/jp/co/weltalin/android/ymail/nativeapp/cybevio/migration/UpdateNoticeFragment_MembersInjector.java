/*
 * Static helper that stores the given AccountUseCase in the fragment's mailConfig field and does
 * nothing else.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio.migration;

import app.account.AccountUseCase;

public final class UpdateNoticeFragment_MembersInjector {
  public static void injectViewModelFactory(UpdateNoticeFragment instance,
      AccountUseCase accountUseCase) {
    instance.mailConfig = accountUseCase;
  }
}

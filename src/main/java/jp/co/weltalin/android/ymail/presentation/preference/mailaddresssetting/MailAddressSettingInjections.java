/*
 * Writes a given AccountUseCase straight into the fragment's accountUseCase field, replacing
 * whatever value that field held before.
 */
package jp.co.weltalin.android.ymail.presentation.preference.mailaddresssetting;

import app.account.AccountUseCase;

public final class MailAddressSettingInjections {
  public static void injectAccountUseCase(MailAddressSettingFragment instance,
      AccountUseCase accountUseCase) {
    instance.accountUseCase = accountUseCase;
  }
}

/*
 * Stores an AccountUseCase in a YMailCustomSwitch's field named accountProvider, replacing
 * whatever it held before.
 */
package jp.co.weltalin.android.ymail.nativeapp.view;

import app.account.AccountUseCase;

public final class CustomSwitchBinder {

    public static void bindListener(
            YMailCustomSwitch ymailCustomSwitch,
            AccountUseCase accountUseCase
    ) {
        ymailCustomSwitch.accountProvider = accountUseCase;
    }
}

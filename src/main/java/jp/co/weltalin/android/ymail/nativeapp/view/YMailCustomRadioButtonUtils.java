/*
 * Injects an AccountUseCase into a YMailCustomRadioButton by writing its package-visible
 * accountProvider field directly.
 */
package jp.co.weltalin.android.ymail.nativeapp.view;

import app.account.AccountUseCase;

/**
 * Sets fields of YMailCustomRadioButton.
 */
public final class YMailCustomRadioButtonUtils {

    public static void bindRadioButton(YMailCustomRadioButton button, AccountUseCase accountProvider) {
        // Overwrites any earlier provider.
        button.accountProvider = accountProvider;
    }
}

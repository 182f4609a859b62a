/*
 * Sets the given ResultData's accountUseCase field to the supplied value.
 */
package app.settings;

import app.account.AccountUseCase;

public final class ComponentInjector {
    public static void inject(ResultData f, AccountUseCase value) {
        f.accountUseCase = value;
    }
}

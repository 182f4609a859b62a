package app.di;

import quatevel.AccountSyncSource;
import m8.b_2;
import n8.a_2;
import premium.LypPremiumConfigUseCase;

public final class SymeNiaConfigUseCaseFactory implements a_2 {
    /**
     * Built by provideSymeNiaConfigUseCase from the account sync source. The result is passed
     * through b_2.c.
     */
    public static LypPremiumConfigUseCase provideSymeNiaConfigUseCase(UseCaseModule useCaseModule, AccountSyncSource accountSyncSource) {
        return b_2.c(useCaseModule.provideSymeNiaConfigUseCase(accountSyncSource));
    }
}

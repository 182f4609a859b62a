package app.di;

import quatevel.AccountSyncSource;
import dagger.internal.Preconditions;
import premium.LypPremiumConfigUseCase;

public final class SymeNiaConfigUseCaseFactory {
    /**
     * Built by provideSymeNiaConfigUseCase from the account sync source. The result is passed
     * through Preconditions.checkNotNullFromProvides.
     */
    public static LypPremiumConfigUseCase provideSymeNiaConfigUseCase(UseCaseModule useCaseModule, AccountSyncSource accountSyncSource) {
        return Preconditions.checkNotNullFromProvides(useCaseModule.provideSymeNiaConfigUseCase(accountSyncSource));
    }
}

package app.di;

import quatevel.AccountSyncSource;
import dagger.internal.Preconditions;
import app.symenia.usecase.SymeNiaConfigUseCase;

public final class SymeNiaConfigUseCaseFactory {
    /**
     * Built by provideSymeNiaConfigUseCase from the account sync source. The result is passed
     * through Preconditions.checkNotNullFromProvides.
     */
    public static SymeNiaConfigUseCase provideSymeNiaConfigUseCase(UseCaseModule useCaseModule, AccountSyncSource accountSyncSource) {
        return Preconditions.checkNotNullFromProvides(useCaseModule.provideSymeNiaConfigUseCase(accountSyncSource));
    }
}

/*
 * Wraps an AccountSessionFactory into an AddNewDomainUseCase using the shared AddNewDomainModule
 * singleton.
 */
package app.di;

import app.repository.AccountSessionFactory;
import mail.browsing.AddNewDomainUseCase;

public final class ProvideCodecFactory {
    /**
     * Builds the AddNewDomainUseCase from the AccountSessionFactory via
     * AddNewDomainModule.INSTANCE.
     */
    public static AddNewDomainUseCase provide(AccountSessionFactory accountSessionFactory) {
        // The caller supplies no module, and a null use case throws NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(AddNewDomainModule.INSTANCE.provideAddNewDomainUseCase(accountSessionFactory));
    }
}

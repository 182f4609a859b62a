package app.di;

import app.mail.account.AccountApi;
import quatevel.AccountEligibilityCheck;
import quatevel.DomainSettingsSource;
import dagger.internal.Preconditions;
import app.symenia.usecase.SymeNiaAwareUseCase;
import app.repository.AccountRepository;

public final class SymeNiaAwareUseCaseFactory {
    /**
     * Built by provideSymeNiaUseCase from repository.AccountRepository, the domain settings,
     * the eligibility check and the account API, in that order. The result is passed through
     * Preconditions.checkNotNullFromProvides.
     */
    public static SymeNiaAwareUseCase provideSymeNiaUseCase(UseCaseModule useCaseModule, AccountRepository accountRepository, DomainSettingsSource domainSettingsSource, AccountEligibilityCheck accountEligibilityCheck, AccountApi accountApi) {
        return Preconditions.checkNotNullFromProvides(useCaseModule.provideSymeNiaUseCase(accountRepository, domainSettingsSource, accountEligibilityCheck, accountApi));
    }
}

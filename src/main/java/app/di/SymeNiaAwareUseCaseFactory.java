package app.di;

import app.mail.account.AccountApi;
import quatevel.AccountEligibilityCheck;
import quatevel.DomainSettingsSource;
import m8.b_2;
import n8.a_2;
import app.symenia.usecase.SymeNiaAwareUseCase;
import repository.AccountRepository;

public final class SymeNiaAwareUseCaseFactory implements a_2 {
    /**
     * Built by provideSymeNiaUseCase from repository.AccountRepository, the domain settings,
     * the eligibility check and the account API, in that order. The result is passed through
     * b_2.c.
     */
    public static SymeNiaAwareUseCase provideSymeNiaUseCase(UseCaseModule useCaseModule, AccountRepository accountRepository, DomainSettingsSource domainSettingsSource, AccountEligibilityCheck accountEligibilityCheck, AccountApi accountApi) {
        return b_2.c(useCaseModule.provideSymeNiaUseCase(accountRepository, domainSettingsSource, accountEligibilityCheck, accountApi));
    }
}

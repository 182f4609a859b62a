package app.di;

import app.mail.account.AccountApi;
import usecase.privacypolicy.PrivacyPolicyAgreementUseCase;
import m8.b_2;
import n8.a_2;
import repository.AccountRepository;

public final class PrivacyPolicyAgreementUseCaseFactory implements a_2 {
    /**
     * Built by provideAgreementUseCase from the account API and then repository.AccountRepository.
     * The result is passed through b_2.c.
     */
    public static PrivacyPolicyAgreementUseCase providePrivacyPolicyAgreementUseCase(UseCaseModule useCaseModule, AccountApi accountApi, AccountRepository accountRepository) {
        return b_2.c(useCaseModule.provideAgreementUseCase(accountApi, accountRepository));
    }
}

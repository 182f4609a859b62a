package app.di;

import app.mail.account.AccountApi;
import usecase.privacypolicy.PrivacyPolicyAgreementUseCase;
import dagger.internal.Preconditions;
import app.repository.AccountRepository;

public final class PrivacyPolicyAgreementUseCaseFactory {
    /**
     * Built by provideAgreementUseCase from the account API and then repository.AccountRepository.
     * The result is passed through Preconditions.checkNotNullFromProvides.
     */
    public static PrivacyPolicyAgreementUseCase providePrivacyPolicyAgreementUseCase(UseCaseModule useCaseModule, AccountApi accountApi, AccountRepository accountRepository) {
        return Preconditions.checkNotNullFromProvides(useCaseModule.provideAgreementUseCase(accountApi, accountRepository));
    }
}

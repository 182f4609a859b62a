package app.di;

import app.repository.AccountSessionFactory;
import mail.browsing.AddNewDomainUseCase;

public final class ProvideCodecFactory implements n8.a_2 {
    /**
     * Builds the AddNewDomainUseCase from the AccountSessionFactory via
     * AddNewDomainModule.instance.
     */
    public static AddNewDomainUseCase provide(AccountSessionFactory accountSessionFactory) {
        return m8.b_2.c(AddNewDomainModule.instance.createAddNewDomainUseCase(accountSessionFactory));
    }
}

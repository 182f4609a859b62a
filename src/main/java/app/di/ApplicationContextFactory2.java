package app.di;

import datadelete.AccountDataDeleteRepository;
import m8.b_2;
import n8.a_2;
import mail.browsing.AccountDataDeleteUseCase;

public final class ApplicationContextFactory2 implements a_2 {
    /**
     * Built by DataDeleteModule.provideAccountDataDeleteUseCase from the given repository. The
     * result is passed through b_2.c.
     */
    public static AccountDataDeleteUseCase provideAccountDataDeleteUseCase(AccountDataDeleteRepository accountDataDeleteRepository) {
        return b_2.c(DataDeleteModule.INSTANCE.provideAccountDataDeleteUseCase(accountDataDeleteRepository));
    }
}

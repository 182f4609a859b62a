package app.di;

import accountdata.AccountDataDeleteRepository;
import dagger.internal.Preconditions;
import mail.browsing.AccountDataDeleteUseCase;

public final class ApplicationContextFactory2 {
    /**
     * Built by DataDeleteModule.provideAccountDataDeleteUseCase from the given repository. The
     * result is passed through Preconditions.checkNotNullFromProvides.
     */
    public static AccountDataDeleteUseCase provideAccountDataDeleteUseCase(AccountDataDeleteRepository accountDataDeleteRepository) {
        return Preconditions.checkNotNullFromProvides(DataDeleteModule.INSTANCE.provideAccountDataDeleteUseCase(accountDataDeleteRepository));
    }
}

package app.di;

import dagger.internal.Preconditions;
import app.repository.MailApi;
import mail.browsing.MailBrowsingUseCase;

public final class MailBrowsingUseCaseFactory {
    /**
     * Wraps the mail API through provideMailBrowsingUseCase. The result is passed through Preconditions.checkNotNullFromProvides.
     */
    public static MailBrowsingUseCase provideMailBrowsingUseCase(UseCaseModule useCaseModule, MailApi mailApi) {
        return Preconditions.checkNotNullFromProvides(useCaseModule.provideMailBrowsingUseCase(mailApi));
    }
}

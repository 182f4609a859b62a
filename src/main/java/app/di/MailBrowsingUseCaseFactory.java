package app.di;

import m8.b_2;
import n8.a_2;
import app.repository.MailApi;
import mail.browsing.MailBrowsingUseCase;

public final class MailBrowsingUseCaseFactory implements a_2 {
    /**
     * Wraps the mail API through provideMailBrowsingUseCase. The result is passed through b_2.c.
     */
    public static MailBrowsingUseCase provideMailBrowsingUseCase(UseCaseModule useCaseModule, MailApi mailApi) {
        return b_2.c(useCaseModule.provideMailBrowsingUseCase(mailApi));
    }
}

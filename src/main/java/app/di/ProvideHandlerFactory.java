package app.di;

import app.repository.MailSyncService;
import mail.browsing.MailOperationExecutor;

public final class ProvideHandlerFactory implements n8.a_2 {
    /**
     * Builds the MailOperationExecutor from the MailSyncService via provideMailOperationUseCase.
     */
    public static MailOperationExecutor provide(MailOperationModule instance, MailSyncService mailSyncService) {
        return m8.b_2.c(instance.provideMailOperationUseCase(mailSyncService));
    }
}

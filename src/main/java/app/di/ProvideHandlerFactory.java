package app.di;

import app.repository.MailSyncService;
import mail.browsing.MailOperationExecutor;

public final class ProvideHandlerFactory {
    /**
     * Builds the MailOperationExecutor from the MailSyncService via provideMailOperationUseCase.
     */
    public static MailOperationExecutor provide(MailOperationModule instance, MailSyncService mailSyncService) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideMailOperationUseCase(mailSyncService));
    }
}

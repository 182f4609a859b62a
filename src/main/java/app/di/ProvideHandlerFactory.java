/*
 * Turns the MailSyncService into a MailOperationUseCase using a caller-supplied
 * MailOperationModule.
 */
package app.di;

import app.repository.MailSyncService;
import mail.browsing.MailOperationUseCase;

public final class ProvideHandlerFactory {
    /**
     * Builds the MailOperationUseCase from the MailSyncService via provideMailOperationUseCase.
     */
    public static MailOperationUseCase provide(MailOperationModule instance, MailSyncService mailSyncService) {
        // A null use case from the module raises NullPointerException via
        // checkNotNullFromProvides.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideMailOperationUseCase(mailSyncService));
    }
}

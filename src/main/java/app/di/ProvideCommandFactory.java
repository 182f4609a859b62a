/*
 * Builds the MailSendUseCase from a MailSendModule, the draft and message composers, and the
 * MailSyncService.
 */
package app.di;

import app.repository.DraftComposer;
import app.repository.MailSyncService;
import app.repository.MessageComposer;
import mail.browsing.MailSendUseCase;

public final class ProvideCommandFactory {
    public static MailSendUseCase provide(MailSendModule instance, DraftComposer draftComposer, MessageComposer messageComposer, MailSyncService mailSyncService) {
        // Arguments follow provideMailSendUseCase's order, and a null result throws
        // NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideMailSendUseCase(draftComposer, messageComposer, mailSyncService));
    }
}

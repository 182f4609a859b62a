package app.di;

import app.repository.DraftComposer;
import app.repository.MailSyncService;
import app.repository.MessageComposer;
import mail.browsing.MailSendUseCase;

public final class ProvideCommandFactory implements n8.a_2 {
    /**
     * The draft and message composers plus the MailSyncService go in order to
     * provideMailSendUseCase.
     */
    public static MailSendUseCase provide(MailSendModule instance, DraftComposer draftComposer, MessageComposer messageComposer, MailSyncService mailSyncService) {
        return m8.b_2.c(instance.provideMailSendUseCase(draftComposer, messageComposer, mailSyncService));
    }
}

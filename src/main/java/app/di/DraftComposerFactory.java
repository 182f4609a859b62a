package app.di;

import dagger.internal.Preconditions;
import mail.send.MailSendService;
import app.repository.DraftComposer;

public final class DraftComposerFactory {
    /**
     * Built by createImapMailSendRepository around the send service. The result is passed through
     * Preconditions.checkNotNullFromProvides.
     */
    public static DraftComposer provideDraftComposer(ImapMailSendModule imapMailSendModule, MailSendService mailSendService) {
        return Preconditions.checkNotNullFromProvides(imapMailSendModule.createImapMailSendRepository(mailSendService));
    }
}

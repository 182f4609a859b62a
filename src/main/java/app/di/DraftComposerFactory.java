package app.di;

import m8.b_2;
import mail.send.MailSendService;
import n8.a_2;
import app.repository.DraftComposer;

public final class DraftComposerFactory implements a_2 {
    /**
     * Built by createImapMailSendRepository around the send service. The result is passed through
     * b_2.c.
     */
    public static DraftComposer provideDraftComposer(ImapMailSendModule imapMailSendModule, MailSendService mailSendService) {
        return b_2.c(imapMailSendModule.createImapMailSendRepository(mailSendService));
    }
}

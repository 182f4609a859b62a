package app.di;

import m8.b_2;
import app.mail.save2.ImapMailSaveApi;
import n8.a_2;
import app.repository.MessageComposer;

public final class MessageComposerFactory implements a_2 {
    /**
     * Built by createImapMailSaveRepository from the save API. The result is passed through b_2.c.
     */
    public static MessageComposer provideMessageComposer(ImapMailSaveModule imapMailSaveModule, ImapMailSaveApi imapMailSaveApi) {
        return b_2.c(imapMailSaveModule.createImapMailSaveRepository(imapMailSaveApi));
    }
}

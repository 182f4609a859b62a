package app.di;

import m8.b_2;
import app.mail.save2.ImapMailSaveApi;
import n8.a_2;
import app.mail.save.ImapSaveMessageApi;

public final class ImapMailSaveApiFactory implements a_2 {
    /**
     * Built by provideSaveMessageRepository from the save API and the account switcher. The result
     * is passed through b_2.c.
     */
    public static ImapMailSaveApi provideImapMailSaveApi(SaveMessageModule saveMessageModule, ImapSaveMessageApi imapSaveMessageApi, AccountSwitcher accountSwitcher) {
        return b_2.c(saveMessageModule.provideSaveMessageRepository(imapSaveMessageApi, accountSwitcher));
    }
}

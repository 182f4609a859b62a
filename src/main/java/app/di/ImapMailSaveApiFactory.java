package app.di;

import dagger.internal.Preconditions;
import app.mail.save2.ImapMailSaveApi;
import app.mail.save.ImapSaveMessageApi;

public final class ImapMailSaveApiFactory {
    /**
     * Built by provideSaveMessageRepository from the save API and the account switcher. The result
     * is passed through Preconditions.checkNotNullFromProvides.
     */
    public static ImapMailSaveApi provideImapMailSaveApi(SaveMessageModule saveMessageModule, ImapSaveMessageApi imapSaveMessageApi, AccountSwitcher accountSwitcher) {
        return Preconditions.checkNotNullFromProvides(saveMessageModule.provideSaveMessageRepository(imapSaveMessageApi, accountSwitcher));
    }
}

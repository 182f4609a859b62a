package app.di;

import dagger.internal.Preconditions;
import app.mail.save2.ImapMailSaveApi;
import app.repository.MessageComposer;

public final class MessageComposerFactory {
    /**
     * Built by createImapMailSaveRepository from the save API. The result is passed through Preconditions.checkNotNullFromProvides.
     */
    public static MessageComposer provideMessageComposer(ImapMailSaveModule imapMailSaveModule, ImapMailSaveApi imapMailSaveApi) {
        return Preconditions.checkNotNullFromProvides(imapMailSaveModule.createImapMailSaveRepository(imapMailSaveApi));
    }
}

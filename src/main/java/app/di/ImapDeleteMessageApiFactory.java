package app.di;

import mail.imap.ImapDeleteMessageApi;
import dagger.internal.Preconditions;

public final class ImapDeleteMessageApiFactory {
    /**
     * Takes only the module. The output of createDeleteMessageStore is passed through Preconditions.checkNotNullFromProvides.
     */
    public static ImapDeleteMessageApi provideImapDeleteMessageApi(ApiFactoryModule apiFactoryModule) {
        return Preconditions.checkNotNullFromProvides(apiFactoryModule.createDeleteMessageStore());
    }
}

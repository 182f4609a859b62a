package app.di;

import app.imap.folders.ImapFoldersApi;
import dagger.internal.Preconditions;

public final class ImapFoldersApiFactory {
    /**
     * Takes only the module. The output of createFoldersStore is passed through Preconditions.checkNotNullFromProvides.
     */
    public static ImapFoldersApi provideImapFoldersApi(ApiFactoryModule apiFactoryModule) {
        return Preconditions.checkNotNullFromProvides(apiFactoryModule.createFoldersStore());
    }
}

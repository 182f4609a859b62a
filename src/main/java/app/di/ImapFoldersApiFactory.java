package app.di;

import app.imap.folders.ImapFoldersApi;
import m8.b_2;
import n8.a_2;

public final class ImapFoldersApiFactory implements a_2 {
    /**
     * Takes only the module. The output of createFoldersStore is passed through b_2.c.
     */
    public static ImapFoldersApi provideImapFoldersApi(ApiFactoryModule apiFactoryModule) {
        return b_2.c(apiFactoryModule.createFoldersStore());
    }
}

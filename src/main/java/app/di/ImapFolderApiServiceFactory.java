package app.di;

import emptyfolder.EmptyFolderApi;
import app.mail.folders.ImapFolderApiService;
import app.imap.folders.ImapFoldersApi;
import m8.b_2;
import n8.a_2;

public final class ImapFolderApiServiceFactory implements a_2 {
    /**
     * Built by provideImapMailOperations from the folders API, the empty-folder API and the
     * account switcher, in that order. The result is passed through b_2.c.
     */
    public static ImapFolderApiService provideImapFolderApiService(MailActionModule mailActionModule, ImapFoldersApi imapFoldersApi, EmptyFolderApi emptyFolderApi, AccountSwitcher accountSwitcher) {
        return b_2.c(mailActionModule.provideImapMailOperations(imapFoldersApi, emptyFolderApi, accountSwitcher));
    }
}

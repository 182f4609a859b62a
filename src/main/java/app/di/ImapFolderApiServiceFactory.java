package app.di;

import emptyfolder.EmptyFolderApi;
import app.mail.folders.ImapFolderApiService;
import app.imap.folders.ImapFoldersApi;
import dagger.internal.Preconditions;

public final class ImapFolderApiServiceFactory {
    /**
     * Built by provideImapMailOperations from the folders API, the empty-folder API and the
     * account switcher, in that order. The result is passed through Preconditions.checkNotNullFromProvides.
     */
    public static ImapFolderApiService provideImapFolderApiService(MailActionModule mailActionModule, ImapFoldersApi imapFoldersApi, EmptyFolderApi emptyFolderApi, AccountSwitcher accountSwitcher) {
        return Preconditions.checkNotNullFromProvides(mailActionModule.provideImapMailOperations(imapFoldersApi, emptyFolderApi, accountSwitcher));
    }
}

package app.di;

import android.content.Context;
import app.mail.messagedetail.ImapMessageDetailApiService;
import app.imap.folders.ImapFoldersApi;
import jp.co.weltalin.android.infrastructure.database.AppDatabase;
import dagger.internal.Preconditions;
import app.messagedetail.imap.ImapMessageDetailApi;
import imap3.MessageFetchApi;
import app.repository.BrandIconRepository;

public final class ImapMessageDetailApiServiceFactory {
    /**
     * Built by provideMessageOperations from the context, database, folders API, fetch API, detail
     * API, brand icons and account switcher, in declaration order. The result is passed through
     * Preconditions.checkNotNullFromProvides.
     */
    public static ImapMessageDetailApiService provideImapMessageDetailApiService(MessageModule messageModule, Context context, AppDatabase appDatabase, ImapFoldersApi imapFoldersApi, MessageFetchApi messageFetchApi, ImapMessageDetailApi imapMessageDetailApi, BrandIconRepository brandIconRepository, AccountSwitcher accountSwitcher) {
        return Preconditions.checkNotNullFromProvides(messageModule.provideMessageOperations(context, appDatabase, imapFoldersApi, messageFetchApi, imapMessageDetailApi, brandIconRepository, accountSwitcher));
    }
}

package app.di;

import android.content.Context;
import app.mail.messagedetail.ImapMessageDetailApiService;
import app.imap.folders.ImapFoldersApi;
import jp.co.weltalin.android.infrastructure.database.AppDatabase;
import m8.b_2;
import app.messagedetail.imap.ImapMessageDetailApi;
import imap3.MessageFetchApi;
import n8.a_2;
import app.repository.BrandIconRepository;

public final class ImapMessageDetailApiServiceFactory implements a_2 {
    /**
     * Built by provideMessageOperations from the context, database, folders API, fetch API, detail
     * API, brand icons and account switcher, in declaration order. The result is passed through
     * b_2.c.
     */
    public static ImapMessageDetailApiService provideImapMessageDetailApiService(MessageModule messageModule, Context context, AppDatabase appDatabase, ImapFoldersApi imapFoldersApi, MessageFetchApi messageFetchApi, ImapMessageDetailApi imapMessageDetailApi, BrandIconRepository brandIconRepository, AccountSwitcher accountSwitcher) {
        return b_2.c(messageModule.provideMessageOperations(context, appDatabase, imapFoldersApi, messageFetchApi, imapMessageDetailApi, brandIconRepository, accountSwitcher));
    }
}

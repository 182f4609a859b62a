/*
 * Builds the MailSyncService through a MailOperationRepositoryModule2 instance from the database,
 * the IMAP and default mail-operation API services, the ImapMessageFetcher and the
 * DefaultGetMessageService.
 */
package app.di;

import jp.co.weltalin.android.infrastructure.database.AppDatabase;

import app.message.DefaultGetMessageService;
import app.message.ImapMessageFetcher;
import app.repository.MailSyncService;
import app.mail.operation2.DefaultMailOperationApiService;
import app.mail.operation2.ImapMailOperationApiService;

public final class ProvideStoreFactory {
    public static MailSyncService provide(MailOperationRepositoryModule2 instance, AppDatabase appDatabase, ImapMailOperationApiService imapMailOperationApiService, DefaultMailOperationApiService defaultMailOperationApiService, ImapMessageFetcher imapMessageFetcher, DefaultGetMessageService defaultGetMessageService) {
        // The order mirrors provideMailOperationRepository, and checkNotNullFromProvides throws
        // NullPointerException if it returns null.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideMailOperationRepository(appDatabase, imapMailOperationApiService, defaultMailOperationApiService, imapMessageFetcher, defaultGetMessageService));
    }
}

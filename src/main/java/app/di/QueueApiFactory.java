package app.di;

import jp.co.weltalin.android.infrastructure.database.AppDatabase;
import dagger.internal.Preconditions;
import app.mail.operation2.DefaultMailOperationApiService;
import app.mail.operation2.ImapMailOperationApiService;
import app.repository.QueueApi;

public final class QueueApiFactory {
    /**
     * Built by provideMailOperationRepository from the database, then the IMAP and default
     * operation services in that order. The result is passed through Preconditions.checkNotNullFromProvides.
     */
    public static QueueApi provideQueueApi(MailOperationRepositoryModule mailOperationRepositoryModule, AppDatabase appDatabase, ImapMailOperationApiService imapMailOperationApiService, DefaultMailOperationApiService defaultMailOperationApiService) {
        return Preconditions.checkNotNullFromProvides(mailOperationRepositoryModule.provideMailOperationRepository(appDatabase, imapMailOperationApiService, defaultMailOperationApiService));
    }
}

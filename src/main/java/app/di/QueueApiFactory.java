package app.di;

import jp.co.weltalin.android.infrastructure.database.AppDatabase;
import m8.b_2;
import app.mail.operation2.DefaultMailOperationApiService;
import app.mail.operation2.ImapMailOperationApiService;
import n8.a_2;
import app.repository.QueueApi;

public final class QueueApiFactory implements a_2 {
    /**
     * Built by provideMailOperationRepository from the database, then the IMAP and default
     * operation services in that order. The result is passed through b_2.c.
     */
    public static QueueApi provideQueueApi(MailOperationRepositoryModule mailOperationRepositoryModule, AppDatabase appDatabase, ImapMailOperationApiService imapMailOperationApiService, DefaultMailOperationApiService defaultMailOperationApiService) {
        return b_2.c(mailOperationRepositoryModule.provideMailOperationRepository(appDatabase, imapMailOperationApiService, defaultMailOperationApiService));
    }
}

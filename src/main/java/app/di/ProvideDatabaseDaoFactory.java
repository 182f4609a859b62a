package app.di;

import jp.co.weltalin.android.infrastructure.database.AppDatabase;

import app.mailqueue.MailOperationLoader;

public final class ProvideDatabaseDaoFactory implements n8.a_2 {
    /**
     * Builds the MailOperationLoader from the database alone via
     * createMessageOperationLocalRepository.
     */
    public static MailOperationLoader provide(MessageOperationModule instance, AppDatabase appDatabase) {
        return m8.b_2.c(instance.createMessageOperationLocalRepository(appDatabase));
    }
}

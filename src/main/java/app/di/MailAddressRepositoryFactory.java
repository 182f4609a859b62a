package app.di;

import jp.co.weltalin.android.infrastructure.database.AppDatabase;
import mail.draft.MailAddressRepository;
import m8.b_2;
import n8.a_2;

public final class MailAddressRepositoryFactory implements a_2 {
    /**
     * Built by provideDatabaseRepository over the database. The result is passed through b_2.c.
     */
    public static MailAddressRepository provideMailAddressRepository(DatabaseRepositoryModule databaseRepositoryModule, AppDatabase appDatabase) {
        return b_2.c(databaseRepositoryModule.provideDatabaseRepository(appDatabase));
    }
}

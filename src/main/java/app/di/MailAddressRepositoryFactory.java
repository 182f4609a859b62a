package app.di;

import jp.co.weltalin.android.infrastructure.database.AppDatabase;
import mail.draft.MailAddressRepository;
import dagger.internal.Preconditions;

public final class MailAddressRepositoryFactory {
    /**
     * Built by provideDatabaseRepository over the database. The result is passed through Preconditions.checkNotNullFromProvides.
     */
    public static MailAddressRepository provideMailAddressRepository(DatabaseRepositoryModule databaseRepositoryModule, AppDatabase appDatabase) {
        return Preconditions.checkNotNullFromProvides(databaseRepositoryModule.provideDatabaseRepository(appDatabase));
    }
}

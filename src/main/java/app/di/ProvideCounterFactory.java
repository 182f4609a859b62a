package app.di;

import jp.co.weltalin.android.infrastructure.database.AppDatabase;

import app.repository.RefreshableRepository;

public final class ProvideCounterFactory implements n8.a_2 {
    public static RefreshableRepository provide(StorageModule2 instance, AppDatabase appDatabase) {
        // Builds the RefreshableRepository from the database via provideInboxServicesRepository.
        return m8.b_2.c(instance.provideInboxServicesRepository(appDatabase));
    }
}

/*
 * Builds the RefreshableRepository from the AppDatabase via
 * StorageModule2.provideInboxServicesRepository.
 */
package app.di;

import jp.co.weltalin.android.infrastructure.database.AppDatabase;

import app.repository.RefreshableRepository;

public final class ProvideCounterFactory {
    public static RefreshableRepository provide(StorageModule2 instance, AppDatabase appDatabase) {
        // Null results throw NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideInboxServicesRepository(appDatabase));
    }
}

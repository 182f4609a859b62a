/*
 * Builds the SearchHistoryRepository from the AppDatabase via a StorageModule2 instance.
 */
package app.di;

import jp.co.weltalin.android.infrastructure.database.AppDatabase;

import app.repository.SearchHistoryRepository;

public final class ProvideCounterFourFactory {
    public static SearchHistoryRepository provide(StorageModule2 instance, AppDatabase appDatabase) {
        // checkNotNullFromProvides rejects a null repository with NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideSearchHistoryRepository(appDatabase));
    }
}

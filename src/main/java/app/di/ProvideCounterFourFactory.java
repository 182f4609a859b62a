package app.di;

import jp.co.weltalin.android.infrastructure.database.AppDatabase;

import app.repository.SearchHistoryRepository;

public final class ProvideCounterFourFactory implements n8.a_2 {
    /**
     * Builds the SearchHistoryRepository from the database via provideSearchHistoryRepository.
     */
    public static SearchHistoryRepository provide(StorageModule2 instance, AppDatabase appDatabase) {
        return m8.b_2.c(instance.provideSearchHistoryRepository(appDatabase));
    }
}

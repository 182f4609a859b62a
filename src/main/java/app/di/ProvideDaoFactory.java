package app.di;

import jp.co.weltalin.android.infrastructure.database.AppDatabase;

import app.repository.ReloadableRepository;

public final class ProvideDaoFactory implements n8.a_2 {
    /**
     * Builds the ReloadableRepository from the database via ReadStatusModule.instance.
     */
    public static ReloadableRepository provide(AppDatabase appDatabase) {
        return m8.b_2.c(ReadStatusModule.instance.createReadStatusRepository(appDatabase));
    }
}

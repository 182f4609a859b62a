/*
 * Supplies the ReloadableRepository from the database using the ReadStatusModule singleton, so
 * callers pass no module.
 */
package app.di;

import jp.co.weltalin.android.infrastructure.database.AppDatabase;

import app.repository.ReloadableRepository;

public final class ProvideDaoFactory {
    /**
     * Builds the ReloadableRepository from the database via ReadStatusModule.INSTANCE.
     */
    public static ReloadableRepository provide(AppDatabase appDatabase) {
        // A null repository makes checkNotNullFromProvides throw NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(ReadStatusModule.INSTANCE.provideReadStatusDataUseCase(appDatabase));
    }
}

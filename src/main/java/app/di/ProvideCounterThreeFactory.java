/*
 * Builds the ReminderScheduler from the AppDatabase via
 * StorageModule2.provideReminderNotificationRepository.
 */
package app.di;

import jp.co.weltalin.android.infrastructure.database.AppDatabase;

import app.repository.ReminderScheduler;

public final class ProvideCounterThreeFactory {
    public static ReminderScheduler provide(StorageModule2 instance, AppDatabase appDatabase) {
        // A null scheduler throws NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideReminderNotificationRepository(appDatabase));
    }
}

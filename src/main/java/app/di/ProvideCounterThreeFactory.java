package app.di;

import jp.co.weltalin.android.infrastructure.database.AppDatabase;

import app.repository.ReminderScheduler;

public final class ProvideCounterThreeFactory implements n8.a_2 {
    public static ReminderScheduler provide(StorageModule2 instance, AppDatabase appDatabase) {
        // Builds the ReminderScheduler from the database via
        // provideReminderNotificationRepository.
        return m8.b_2.c(instance.provideReminderNotificationRepository(appDatabase));
    }
}

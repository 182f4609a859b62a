/*
 * Builds the MailOperationLoader from the AppDatabase via
 * MessageOperationModule.provideMessageOperationDataLocalUseCase.
 */
package app.di;

import jp.co.weltalin.android.infrastructure.database.AppDatabase;

import app.mailqueue.MailOperationLoader;

public final class ProvideDatabaseDaoFactory {
    public static MailOperationLoader provide(MessageOperationModule instance, AppDatabase appDatabase) {
        // Null results throw NullPointerException instead of returning.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideMessageOperationDataLocalUseCase(appDatabase));
    }
}

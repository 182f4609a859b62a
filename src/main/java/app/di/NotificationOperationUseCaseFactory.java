package app.di;

import dagger.internal.Preconditions;
import app.repository.QueueApi;
import mail.browsing.NotificationOperationUseCase;

public final class NotificationOperationUseCaseFactory {
    /**
     * Uses NotificationModule.INSTANCE. The output of provideNotificationOperations over the queue
     * API is passed through Preconditions.checkNotNullFromProvides.
     */
    public static NotificationOperationUseCase provideNotificationOperationUseCase(QueueApi queueApi) {
        return Preconditions.checkNotNullFromProvides(NotificationModule.INSTANCE.provideNotificationOperations(queueApi));
    }
}

package app.di;

import m8.b_2;
import n8.a_2;
import app.repository.QueueApi;
import mail.browsing.NotificationOperationUseCase;

public final class NotificationOperationUseCaseFactory implements a_2 {
    /**
     * Uses NotificationModule.instance. The output of provideNotificationOperations over the queue
     * API is passed through b_2.c.
     */
    public static NotificationOperationUseCase provideNotificationOperationUseCase(QueueApi queueApi) {
        return b_2.c(NotificationModule.instance.provideNotificationOperations(queueApi));
    }
}

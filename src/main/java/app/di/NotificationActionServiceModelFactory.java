package app.di;

import m8.b_2;
import n8.a_2;
import servicemodel.NotificationActionServiceModel;
import mail.browsing.TelvaTraUseCase;

public final class NotificationActionServiceModelFactory implements a_2 {
    /**
     * Built by TelvaTraModule.INSTANCE.createTelvaTraRepository from the quick-tool use case.
     * The result is passed through b_2.c.
     */
    public static NotificationActionServiceModel provideNotificationActionServiceModel(TelvaTraUseCase telvaTraUseCase) {
        return b_2.c(TelvaTraModule.INSTANCE.createTelvaTraRepository(telvaTraUseCase));
    }
}

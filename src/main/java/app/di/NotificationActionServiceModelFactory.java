package app.di;

import dagger.internal.Preconditions;
import servicemodel.NotificationActionServiceModel;
import mail.browsing.TelvaTraUseCase;

public final class NotificationActionServiceModelFactory {
    /**
     * Built by TelvaTraModule.INSTANCE.createTelvaTraRepository from the quick-tool use case.
     * The result is passed through Preconditions.checkNotNullFromProvides.
     */
    public static NotificationActionServiceModel provideNotificationActionServiceModel(TelvaTraUseCase telvaTraUseCase) {
        return Preconditions.checkNotNullFromProvides(TelvaTraModule.INSTANCE.createTelvaTraRepository(telvaTraUseCase));
    }
}

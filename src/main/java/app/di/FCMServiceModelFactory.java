package app.di;

import app.account.AccountUseCase;
import android.content.Context;
import dagger.internal.Preconditions;
import servicemodel.FCMServiceModel;
import mail.browsing.TelvaTraUseCase;
import mail.browsing.RemoteNotificationUseCase;

public final class FCMServiceModelFactory {
    /**
     * Built by RemoteNotificationModule.INSTANCE.createRemoteNotificationRepository with the
     * context and the three use cases in declaration order. The result is passed through Preconditions.checkNotNullFromProvides.
     */
    public static FCMServiceModel provideFCMServiceModel(Context context, AccountUseCase accountUseCase, TelvaTraUseCase telvaTraUseCase, RemoteNotificationUseCase remoteNotificationUseCase) {
        return Preconditions.checkNotNullFromProvides(RemoteNotificationModule.INSTANCE.createRemoteNotificationRepository(context, accountUseCase, telvaTraUseCase, remoteNotificationUseCase));
    }
}

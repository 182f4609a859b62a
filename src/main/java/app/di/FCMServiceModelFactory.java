package app.di;

import app.account.AccountUseCase;
import android.content.Context;
import m8.b_2;
import n8.a_2;
import servicemodel.FCMServiceModel;
import mail.browsing.TelvaTraUseCase;
import mail.browsing.RemoteNotificationUseCase;

public final class FCMServiceModelFactory implements a_2 {
    /**
     * Built by RemoteNotificationModule.INSTANCE.createRemoteNotificationRepository with the
     * context and the three use cases in declaration order. The result is passed through b_2.c.
     */
    public static FCMServiceModel provideFCMServiceModel(Context context, AccountUseCase accountUseCase, TelvaTraUseCase telvaTraUseCase, RemoteNotificationUseCase remoteNotificationUseCase) {
        return b_2.c(RemoteNotificationModule.INSTANCE.createRemoteNotificationRepository(context, accountUseCase, telvaTraUseCase, remoteNotificationUseCase));
    }
}

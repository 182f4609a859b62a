package app.di;

import android.content.Context;

import app.account.AccountUseCase;
import servicemodel.BroadcastReceiverServiceModel;
import mail.browsing.FolderUseCase;
import mail.browsing.LocalNotificationUseCase;
import mail.browsing.TelvaTraUseCase;

public final class ProvideDispatcherTwoFactory {
    /**
     * Uses MainUseCaseModule.INSTANCE and forwards the Context and four use cases in order to
     * provideMainUseCase. The result is a BroadcastReceiverServiceModel.
     */
    public static BroadcastReceiverServiceModel provide(Context context, AccountUseCase accountUseCase, FolderUseCase folderUseCase, LocalNotificationUseCase localNotificationUseCase, TelvaTraUseCase telvaTraUseCase) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(MainUseCaseModule.INSTANCE.provideMainUseCase(context, accountUseCase, folderUseCase, localNotificationUseCase, telvaTraUseCase));
    }
}

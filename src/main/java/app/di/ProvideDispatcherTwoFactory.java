package app.di;

import android.content.Context;

import app.account.AccountUseCase;
import servicemodel.BroadcastReceiverServiceModel;
import mail.browsing.FolderUseCase;
import mail.browsing.LocalNotificationUseCase;
import usecase.QuickToolUseCase;

public final class ProvideDispatcherTwoFactory implements n8.a_2 {
    /**
     * Uses MainUseCaseModule.instance and forwards the Context and four use cases in order to
     * provideMainUseCase. The result is a BroadcastReceiverServiceModel.
     */
    public static BroadcastReceiverServiceModel provide(Context context, AccountUseCase accountUseCase, FolderUseCase folderUseCase, LocalNotificationUseCase localNotificationUseCase, QuickToolUseCase telvaTraUseCase) {
        return m8.b_2.c(MainUseCaseModule.instance.provideMainUseCase(context, accountUseCase, folderUseCase, localNotificationUseCase, telvaTraUseCase));
    }
}

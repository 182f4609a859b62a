package app.di;

import app.content2.DailyStore;
import app.repository.AccountRepository;
import app.repository.LabelApi;
import usecase.QuickToolUseCase;

public final class ProvideRequestClientFactory {
    /**
     * Uses AccountNotificationModule.instance and forwards the three dependencies unchanged to
     * createAccountNotificationRepository.
     */
    public static QuickToolUseCase provide(AccountRepository accountRepository, LabelApi labelApi, DailyStore dailyStore) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(AccountNotificationModule.instance.createAccountNotificationRepository(accountRepository, labelApi, dailyStore));
    }
}

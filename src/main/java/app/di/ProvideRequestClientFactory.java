package app.di;

import app.content2.DailyStore;
import app.repository.AccountRepository;
import app.repository.LabelApi;
import usecase.QuickToolUseCase;

public final class ProvideRequestClientFactory implements n8.a_2 {
    /**
     * Uses AccountNotificationModule.instance and forwards the three dependencies unchanged to
     * createAccountNotificationRepository.
     */
    public static QuickToolUseCase provide(AccountRepository accountRepository, LabelApi labelApi, DailyStore dailyStore) {
        return m8.b_2.c(AccountNotificationModule.instance.createAccountNotificationRepository(accountRepository, labelApi, dailyStore));
    }
}

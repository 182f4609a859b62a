/*
 * Builds the TelvaTraUseCase from the AccountRepository, a LabelApi and the DailyStore using the
 * AccountNotificationModule singleton, so no module is passed in.
 */
package app.di;

import app.content2.DailyStore;
import app.repository.AccountRepository;
import app.repository.LabelApi;
import mail.browsing.TelvaTraUseCase;

public final class ProvideRequestClientFactory {
    /**
     * Uses AccountNotificationModule.INSTANCE and forwards the three dependencies unchanged to
     * provideAccountNotificationDataUseCase.
     */
    public static TelvaTraUseCase provide(AccountRepository accountRepository, LabelApi labelApi, DailyStore dailyStore) {
        // A null use case causes checkNotNullFromProvides to throw NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(AccountNotificationModule.INSTANCE.provideAccountNotificationDataUseCase(accountRepository, labelApi, dailyStore));
    }
}

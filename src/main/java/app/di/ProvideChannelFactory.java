/*
 * Assembles the WakeUpInformationUseCase from a caller-supplied UseCaseModule and six
 * collaborators: the account and account-details repositories, the content and daily stores, the
 * folder repository and the ad-visibility use case. Nothing is stored, so each call asks the
 * module anew.
 */
package app.di;

import app.content2.ContentStore;
import app.content2.DailyStore;
import app.repository.AccountDetailsRepository;
import app.repository.AccountRepository;
import app.repository.FolderRepository;
import mail.browsing.AdVisibilityUseCase;
import app.wakeup.usecase.WakeUpInformationUseCase;

public final class ProvideChannelFactory {
    /**
     * Six dependencies, including both ContentStore and DailyStore, are forwarded in order to
     * provideWakeUpUseCase. The WakeUpInformationUseCase then passes through Preconditions.checkNotNullFromProvides.
     */
    public static WakeUpInformationUseCase provide(UseCaseModule instance, AccountRepository accountRepository, AccountDetailsRepository accountDetailsRepository, ContentStore contentStore, DailyStore dailyStore, FolderRepository folderRepository, AdVisibilityUseCase adVisibilityUseCase) {
        // Reorder these arguments only together with provideWakeUpUseCase's parameters. A null use
        // case throws NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideWakeUpUseCase(accountRepository, accountDetailsRepository, contentStore, dailyStore, folderRepository, adVisibilityUseCase));
    }
}

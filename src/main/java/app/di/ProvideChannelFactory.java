package app.di;

import app.content2.ContentStore;
import app.content2.DailyStore;
import app.repository.AccountDetailsRepository;
import app.repository.AccountRepository;
import app.repository.FolderRepository;
import mail.browsing.AdVisibilityUseCase;
import app.wakeup.usecase.WakeUpInformationUseCase;

public final class ProvideChannelFactory implements n8.a_2 {
    /**
     * Six dependencies, including both ContentStore and DailyStore, are forwarded in order to
     * provideWakeUpUseCase. The WakeUpInformationUseCase then passes through m8.b_2.c.
     */
    public static WakeUpInformationUseCase provide(UseCaseModule instance, AccountRepository accountRepository, AccountDetailsRepository accountDetailsRepository, ContentStore contentStore, DailyStore dailyStore, FolderRepository folderRepository, AdVisibilityUseCase adVisibilityUseCase) {
        return m8.b_2.c(instance.provideWakeUpUseCase(accountRepository, accountDetailsRepository, contentStore, dailyStore, folderRepository, adVisibilityUseCase));
    }
}

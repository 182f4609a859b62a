package app.di;

import app.repository.AccountDetailsRepository;
import app.repository.AccountRepository;
import app.repository.FolderRepository;
import app.topic.TopicDataSource;
import mail.browsing.AdVisibilityUseCase;
import mail.browsing.RemoteNotificationUseCase;

public final class ProvideSessionFactory implements n8.a_2 {
    /**
     * Five dependencies reach provideRemoteNotificationUseCase in declared order, so the module
     * method's parameters must keep matching positions.
     */
    public static RemoteNotificationUseCase provide(UseCaseModule instance, AccountRepository accountRepository, AccountDetailsRepository accountDetailsRepository, TopicDataSource topicDataSource, FolderRepository folderRepository, AdVisibilityUseCase adVisibilityUseCase) {
        return m8.b_2.c(instance.provideRemoteNotificationUseCase(accountRepository, accountDetailsRepository, topicDataSource, folderRepository, adVisibilityUseCase));
    }
}

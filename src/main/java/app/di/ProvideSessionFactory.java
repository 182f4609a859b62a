/*
 * Builds the RemoteNotificationUseCase through a UseCaseModule from the account and
 * account-details repositories, the TopicDataSource, the folder repository and the ad-visibility
 * use case.
 */
package app.di;

import app.repository.AccountDetailsRepository;
import app.repository.AccountRepository;
import app.repository.FolderRepository;
import app.topic.TopicDataSource;
import mail.browsing.AdVisibilityUseCase;
import mail.browsing.RemoteNotificationUseCase;

public final class ProvideSessionFactory {
    public static RemoteNotificationUseCase provide(UseCaseModule instance, AccountRepository accountRepository, AccountDetailsRepository accountDetailsRepository, TopicDataSource topicDataSource, FolderRepository folderRepository, AdVisibilityUseCase adVisibilityUseCase) {
        // The five collaborators go to provideRemoteNotificationUseCase in this order, and a null
        // result throws NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideRemoteNotificationUseCase(accountRepository, accountDetailsRepository, topicDataSource, folderRepository, adVisibilityUseCase));
    }
}

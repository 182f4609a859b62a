package app.di;

import state.AttachmentCheck;
import state.Validatable;
import app.session.SessionHandle;
import app.repository.AccountDetailsRepository;
import app.repository.AccountRepository;
import app.repository.MessageCountRepository;
import settings.AppSettingsSource;

public final class ProvideFeedUseCaseFactory {
    /**
     * Six dependencies go straight to provideRecommendUseCase in the same order, and the
     * SessionHandle passes through Preconditions.checkNotNullFromProvides before it is returned.
     */
    public static SessionHandle provide(UseCaseModule instance, AccountRepository accountRepository, MessageCountRepository messageCountRepository, AppSettingsSource appSettingsSource, AccountDetailsRepository accountDetailsRepository, AttachmentCheck attachmentCheck, Validatable validatable) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideRecommendUseCase(accountRepository, messageCountRepository, appSettingsSource, accountDetailsRepository, attachmentCheck, validatable));
    }
}

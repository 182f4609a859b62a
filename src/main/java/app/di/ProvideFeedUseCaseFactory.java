package app.di;

import state.AttachmentCheck;
import state.Validatable;
import app.session.SessionHandle;
import app.repository.AccountDetailsRepository;
import app.repository.AccountRepository;
import app.repository.MessageCountRepository;
import settings.AppSettingsSource;

public final class ProvideFeedUseCaseFactory implements n8.a_2 {
    /**
     * Six dependencies go straight to provideRecommendUseCase in the same order, and the
     * SessionHandle passes through m8.b_2.c before it is returned.
     */
    public static SessionHandle provide(UseCaseModule instance, AccountRepository accountRepository, MessageCountRepository messageCountRepository, AppSettingsSource appSettingsSource, AccountDetailsRepository accountDetailsRepository, AttachmentCheck attachmentCheck, Validatable validatable) {
        return m8.b_2.c(instance.provideRecommendUseCase(accountRepository, messageCountRepository, appSettingsSource, accountDetailsRepository, attachmentCheck, validatable));
    }
}

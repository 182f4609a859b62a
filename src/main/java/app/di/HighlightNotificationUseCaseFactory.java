package app.di;

import dagger.internal.Preconditions;
import app.repository.MessageCountRepository;
import mail.browsing.HighlightNotificationUseCase;

public final class HighlightNotificationUseCaseFactory {
    /**
     * Wraps the message count repository through provideHighlightNotificationUseCase. The result
     * is passed through Preconditions.checkNotNullFromProvides.
     */
    public static HighlightNotificationUseCase provideHighlightNotificationUseCase(UseCaseModule useCaseModule, MessageCountRepository messageCountRepository) {
        return Preconditions.checkNotNullFromProvides(useCaseModule.provideHighlightNotificationUseCase(messageCountRepository));
    }
}

package app.di;

import m8.b_2;
import n8.a_2;
import app.repository.MessageCountRepository;
import mail.browsing.HighlightNotificationUseCase;

public final class HighlightNotificationUseCaseFactory implements a_2 {
    /**
     * Wraps the message count repository through provideHighlightNotificationUseCase. The result
     * is passed through b_2.c.
     */
    public static HighlightNotificationUseCase provideHighlightNotificationUseCase(UseCaseModule useCaseModule, MessageCountRepository messageCountRepository) {
        return b_2.c(useCaseModule.provideHighlightNotificationUseCase(messageCountRepository));
    }
}

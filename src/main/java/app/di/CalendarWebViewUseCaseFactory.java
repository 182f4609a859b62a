package app.di;

import dagger.internal.Preconditions;
import app.repository.MessageLookupRepository;
import mail.browsing.CalendarWebViewUseCase;

public final class CalendarWebViewUseCaseFactory {
    /**
     * Wraps the message lookup repository through provideCalendarWebViewUseCase. The result is
     * passed through Preconditions.checkNotNullFromProvides.
     */
    public static CalendarWebViewUseCase provideCalendarWebViewUseCase(UseCaseModule useCaseModule, MessageLookupRepository messageLookupRepository) {
        return Preconditions.checkNotNullFromProvides(useCaseModule.provideCalendarWebViewUseCase(messageLookupRepository));
    }
}

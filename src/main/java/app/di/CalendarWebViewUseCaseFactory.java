package app.di;

import m8.b_2;
import n8.a_2;
import app.repository.MessageLookupRepository;
import mail.browsing.CalendarWebViewUseCase;

public final class CalendarWebViewUseCaseFactory implements a_2 {
    /**
     * Wraps the message lookup repository through provideCalendarWebViewUseCase. The result is
     * passed through b_2.c.
     */
    public static CalendarWebViewUseCase provideCalendarWebViewUseCase(UseCaseModule useCaseModule, MessageLookupRepository messageLookupRepository) {
        return b_2.c(useCaseModule.provideCalendarWebViewUseCase(messageLookupRepository));
    }
}

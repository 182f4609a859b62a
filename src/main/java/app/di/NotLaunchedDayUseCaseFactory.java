package app.di;

import m8.b_2;
import n8.a_2;
import app.content2.DailyStore;
import app.wakeup.usecase.NotLaunchedDayUseCase;

public final class NotLaunchedDayUseCaseFactory implements a_2 {
    /**
     * Wraps the daily store through provideNotLaunchedDayUseCase. The result is passed through
     * b_2.c.
     */
    public static NotLaunchedDayUseCase provideNotLaunchedDayUseCase(UseCaseModule useCaseModule, DailyStore dailyStore) {
        return b_2.c(useCaseModule.provideNotLaunchedDayUseCase(dailyStore));
    }
}

package app.di;

import dagger.internal.Preconditions;
import app.content2.DailyStore;
import app.wakeup.usecase.NotLaunchedDayUseCase;

public final class NotLaunchedDayUseCaseFactory {
    /**
     * Wraps the daily store through provideNotLaunchedDayUseCase. The result is passed through
     * Preconditions.checkNotNullFromProvides.
     */
    public static NotLaunchedDayUseCase provideNotLaunchedDayUseCase(UseCaseModule useCaseModule, DailyStore dailyStore) {
        return Preconditions.checkNotNullFromProvides(useCaseModule.provideNotLaunchedDayUseCase(dailyStore));
    }
}

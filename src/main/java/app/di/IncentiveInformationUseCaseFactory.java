package app.di;

import app.calendar.sync.CalendarSyncRepository;
import incentive3.IncentiveInformationUseCase;
import dagger.internal.Preconditions;
import app.repository.AccountFeatures;

public final class IncentiveInformationUseCaseFactory {
    /**
     * Built by provideIncentiveUseCase from the calendar sync repository and then the account
     * features. The result is passed through Preconditions.checkNotNullFromProvides.
     */
    public static IncentiveInformationUseCase provideIncentiveUseCase(UseCaseModule useCaseModule, CalendarSyncRepository calendarSyncRepository, AccountFeatures accountFeatures) {
        return Preconditions.checkNotNullFromProvides(useCaseModule.provideIncentiveUseCase(calendarSyncRepository, accountFeatures));
    }
}

package app.di;

import app.calendar.sync.CalendarSyncRepository;
import incentive3.IncentiveInformationUseCase;
import m8.b_2;
import n8.a_2;
import app.repository.AccountFeatures;

public final class IncentiveInformationUseCaseFactory implements a_2 {
    /**
     * Built by provideIncentiveUseCase from the calendar sync repository and then the account
     * features. The result is passed through b_2.c.
     */
    public static IncentiveInformationUseCase provideIncentiveUseCase(UseCaseModule useCaseModule, CalendarSyncRepository calendarSyncRepository, AccountFeatures accountFeatures) {
        return b_2.c(useCaseModule.provideIncentiveUseCase(calendarSyncRepository, accountFeatures));
    }
}

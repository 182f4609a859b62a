package app.di;

import app.calendar.api.GetCalendarEventsApi;
import dagger.internal.Preconditions;

public final class CalendarEventsApiFactory {
    /**
     * The string goes unchanged to provideGetCalendarScheduleApi. The result is passed through
     * Preconditions.checkNotNullFromProvides.
     */
    public static GetCalendarEventsApi provideGetCalendarEventsApi(CalendarModule2 calendarModule, String calendarUrlBase) {
        return Preconditions.checkNotNullFromProvides(calendarModule.provideGetCalendarScheduleApi(calendarUrlBase));
    }
}

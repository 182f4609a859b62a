package app.di;

import app.calendar.api.GetCalendarOpenStatusApi;
import dagger.internal.Preconditions;

public final class StringKeyedProviderFactory {
    /**
     * The string goes unchanged to provideCalendarApi. The result is passed through Preconditions.checkNotNullFromProvides.
     */
    public static GetCalendarOpenStatusApi provideOpenStatusApi(CalendarModule2 calendarModule, String calendarUrlBase) {
        return Preconditions.checkNotNullFromProvides(calendarModule.provideCalendarApi(calendarUrlBase));
    }
}

package app.di;

import app.calendar.api.GetCalendarEventsApi;
import m8.b_2;
import n8.a_2;

public final class CalendarEventsApiFactory implements a_2 {
    /**
     * The string goes unchanged to provideGetCalendarScheduleApi. The result is passed through
     * b_2.c.
     */
    public static GetCalendarEventsApi provideGetCalendarEventsApi(CalendarModule2 calendarModule, String str) {
        return b_2.c(calendarModule.provideGetCalendarScheduleApi(str));
    }
}

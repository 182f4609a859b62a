package app.di;

import app.calendar.api.GetCalendarOpenStatusApi;
import m8.b_2;
import n8.a_2;

public final class StringKeyedProviderFactory implements a_2 {
    /**
     * The string goes unchanged to provideCalendarApi. The result is passed through b_2.c.
     */
    public static GetCalendarOpenStatusApi provideOpenStatusApi(CalendarModule2 calendarModule, String str) {
        return b_2.c(calendarModule.provideCalendarApi(str));
    }
}

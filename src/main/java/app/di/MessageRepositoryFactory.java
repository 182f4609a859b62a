package app.di;

import android.content.Context;
import app.calendar.api.GetCalendarEventsApi;
import app.calendar.api.GetCalendarOpenStatusApi;
import m8.b_2;
import n8.a_2;
import app.repository.MessageRepository;

public final class MessageRepositoryFactory implements a_2 {
    /**
     * Built by CalendarModule.INSTANCE.createCalendarRepository from the context and both calendar
     * APIs, with the open-status API first. The result is passed through b_2.c.
     */
    public static MessageRepository provideMessageRepository(Context context, GetCalendarOpenStatusApi getCalendarOpenStatusApi, GetCalendarEventsApi getCalendarEventsApi) {
        return b_2.c(CalendarModule.INSTANCE.createCalendarRepository(context, getCalendarOpenStatusApi, getCalendarEventsApi));
    }
}

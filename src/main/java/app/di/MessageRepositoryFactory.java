package app.di;

import android.content.Context;
import app.calendar.api.GetCalendarEventsApi;
import app.calendar.api.GetCalendarOpenStatusApi;
import dagger.internal.Preconditions;
import app.repository.MessageRepository;

public final class MessageRepositoryFactory {
    /**
     * Built by CalendarModule.INSTANCE.createCalendarRepository from the context and both calendar
     * APIs, with the open-status API first. The result is passed through Preconditions.checkNotNullFromProvides.
     */
    public static MessageRepository provideMessageRepository(Context context, GetCalendarOpenStatusApi getCalendarOpenStatusApi, GetCalendarEventsApi getCalendarEventsApi) {
        return Preconditions.checkNotNullFromProvides(CalendarModule.INSTANCE.createCalendarRepository(context, getCalendarOpenStatusApi, getCalendarEventsApi));
    }
}

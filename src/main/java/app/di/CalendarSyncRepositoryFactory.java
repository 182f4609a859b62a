package app.di;

import app.api2.AppBehaviorJsonApi;
import app.calendar.sync.CalendarSyncRepository;
import app.datastore.JsonDataStore;
import m8.b_2;
import n8.a_2;

public final class CalendarSyncRepositoryFactory implements a_2 {
    /**
     * Built by AppBehaviorJsonModule.INSTANCE.createAppBehaviorJsonRepository from the API and the
     * data store. The result is passed through b_2.c.
     */
    public static CalendarSyncRepository provideCalendarSyncRepository(AppBehaviorJsonApi appBehaviorJsonApi, JsonDataStore jsonDataStore) {
        return b_2.c(AppBehaviorJsonModule.INSTANCE.createAppBehaviorJsonRepository(appBehaviorJsonApi, jsonDataStore));
    }
}

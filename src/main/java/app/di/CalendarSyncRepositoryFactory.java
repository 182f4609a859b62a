package app.di;

import app.api2.AppBehaviorJsonApi;
import app.calendar.sync.CalendarSyncRepository;
import app.datastore.JsonDataStore;
import dagger.internal.Preconditions;

public final class CalendarSyncRepositoryFactory {
    /**
     * Built by AppBehaviorJsonModule.INSTANCE.createAppBehaviorJsonRepository from the API and the
     * data store. The result is passed through Preconditions.checkNotNullFromProvides.
     */
    public static CalendarSyncRepository provideCalendarSyncRepository(AppBehaviorJsonApi appBehaviorJsonApi, JsonDataStore jsonDataStore) {
        return Preconditions.checkNotNullFromProvides(AppBehaviorJsonModule.INSTANCE.createAppBehaviorJsonRepository(appBehaviorJsonApi, jsonDataStore));
    }
}

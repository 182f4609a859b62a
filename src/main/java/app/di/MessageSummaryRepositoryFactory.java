package app.di;

import app.api2.AppBehaviorJsonApi;
import app.datastore.JsonDataStore;
import dagger.internal.Preconditions;
import app.repository.MessageSummaryRepository;

public final class MessageSummaryRepositoryFactory {
    /**
     * Built by AppBehaviorStoreModule.INSTANCE.provideAppBehaviorStore from the API and the data
     * store. The result is passed through Preconditions.checkNotNullFromProvides.
     */
    public static MessageSummaryRepository provideMessageSummaryRepository(AppBehaviorJsonApi appBehaviorJsonApi, JsonDataStore jsonDataStore) {
        return Preconditions.checkNotNullFromProvides(AppBehaviorStoreModule.INSTANCE.provideAppBehaviorStore(appBehaviorJsonApi, jsonDataStore));
    }
}

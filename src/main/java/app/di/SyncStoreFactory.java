package app.di;

import appeal.AppealDataStore;
import app.api2.AppBehaviorJsonApi;
import app.datastore.JsonDataStore;
import dagger.internal.Preconditions;
import sync.SyncStore;

public final class SyncStoreFactory {
    /**
     * Built by AppBehaviorModule.INSTANCE.createAppBehaviorRepository from the API and both data
     * stores. The result is passed through Preconditions.checkNotNullFromProvides.
     */
    public static SyncStore provideSyncStore(AppBehaviorJsonApi appBehaviorJsonApi, JsonDataStore jsonDataStore, AppealDataStore appealDataStore) {
        return Preconditions.checkNotNullFromProvides(AppBehaviorModule.INSTANCE.createAppBehaviorRepository(appBehaviorJsonApi, jsonDataStore, appealDataStore));
    }
}

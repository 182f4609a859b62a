package app.di;

import appeal.AppealDataStore;
import app.api2.AppBehaviorJsonApi;
import app.datastore.JsonDataStore;
import m8.b_2;
import n8.a_2;
import sync.SyncStore;

public final class SyncStoreFactory implements a_2 {
    /**
     * Built by AppBehaviorModule.INSTANCE.createAppBehaviorRepository from the API and both data
     * stores. The result is passed through b_2.c.
     */
    public static SyncStore provideSyncStore(AppBehaviorJsonApi appBehaviorJsonApi, JsonDataStore jsonDataStore, AppealDataStore appealDataStore) {
        return b_2.c(AppBehaviorModule.INSTANCE.createAppBehaviorRepository(appBehaviorJsonApi, jsonDataStore, appealDataStore));
    }
}

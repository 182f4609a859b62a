package app.di;

import app.api2.AppBehaviorJsonApi;
import quatevel.AccountSyncSource;
import app.datastore.JsonDataStore;

public final class ProvideSettingsStoreFactory implements n8.a_2 {
    /**
     * Uses the shared RepositoryModule.instance, so callers pass no module to get this
     * AccountSyncSource.
     */
    public static AccountSyncSource provide(AppBehaviorJsonApi appBehaviorJsonApi, JsonDataStore jsonDataStore) {
        return m8.b_2.c(RepositoryModule.instance.provideAppBehaviorRepository(appBehaviorJsonApi, jsonDataStore));
    }
}

package app.di;

import app.api2.AppBehaviorJsonApi;
import quatevel.AccountSyncSource;
import app.datastore.JsonDataStore;

public final class ProvideSettingsStoreFactory {
    /**
     * Uses the shared RepositoryModule.INSTANCE, so callers pass no module to get this
     * AccountSyncSource.
     */
    public static AccountSyncSource provide(AppBehaviorJsonApi appBehaviorJsonApi, JsonDataStore jsonDataStore) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideAppBehaviorRepository(appBehaviorJsonApi, jsonDataStore));
    }
}

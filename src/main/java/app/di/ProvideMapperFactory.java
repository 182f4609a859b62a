package app.di;

import app.api2.AppBehaviorJsonApi;
import app.datastore.JsonDataStore;
import app.repository.BrandColorRepository;

public final class ProvideMapperFactory implements n8.a_2 {
    /**
     * Uses the passed AppBehaviorJsonModule2 to build a BrandColorRepository from the JSON API and
     * store.
     */
    public static BrandColorRepository provide(AppBehaviorJsonModule2 instance, AppBehaviorJsonApi appBehaviorJsonApi, JsonDataStore jsonDataStore) {
        return m8.b_2.c(instance.createAppBehaviorJsonRepository(appBehaviorJsonApi, jsonDataStore));
    }
}

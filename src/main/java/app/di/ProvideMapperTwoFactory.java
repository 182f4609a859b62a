package app.di;

import app.api2.AppBehaviorJsonApi;
import app.datastore.JsonDataStore;
import app.repository.BrandIconRepository;

public final class ProvideMapperTwoFactory implements n8.a_2 {
    /**
     * Takes the same inputs as the BrandColorRepository factory, but createAppBehaviorJsonCache
     * yields a BrandIconRepository.
     */
    public static BrandIconRepository provide(AppBehaviorJsonModule2 instance, AppBehaviorJsonApi appBehaviorJsonApi, JsonDataStore jsonDataStore) {
        return m8.b_2.c(instance.createAppBehaviorJsonCache(appBehaviorJsonApi, jsonDataStore));
    }
}

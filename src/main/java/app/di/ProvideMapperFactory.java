/*
 * Builds the BrandColorRepository from the behavior JSON API and the JSON data store through an
 * AppBehaviorJsonModule2 instance.
 */
package app.di;

import app.api2.AppBehaviorJsonApi;
import app.datastore.JsonDataStore;
import app.repository.BrandColorRepository;

public final class ProvideMapperFactory {
    public static BrandColorRepository provide(AppBehaviorJsonModule2 instance, AppBehaviorJsonApi appBehaviorJsonApi, JsonDataStore jsonDataStore) {
        // A null repository throws NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideAppBehaviorJsonDataUseCase(appBehaviorJsonApi, jsonDataStore));
    }
}

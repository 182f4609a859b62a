package app.di;

import app.api2.AppBehaviorJsonApi;
import app.datastore.JsonDataStore;
import app.repository.BrandIconRepository;

public final class ProvideMapperTwoFactory {
    /**
     * Takes the same inputs as the BrandColorRepository factory, but provideAppBehaviorJsonUseCase
     * yields a BrandIconRepository.
     */
    public static BrandIconRepository provide(AppBehaviorJsonModule2 instance, AppBehaviorJsonApi appBehaviorJsonApi, JsonDataStore jsonDataStore) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideAppBehaviorJsonUseCase(appBehaviorJsonApi, jsonDataStore));
    }
}

/*
 * Produces the TutorialRepository by passing the behavior JSON API, the JSON data store and the
 * experiment status to AppBehaviorModule2.provideAppBehaviorRepository.
 */
package app.di;

import app.api2.AppBehaviorJsonApi;
import experiment.ExperimentStatusRepository;
import app.datastore.JsonDataStore;
import app.repository.TutorialRepository;

public final class ProvideBridgeTwoFactory {
    public static TutorialRepository provide(AppBehaviorModule2 instance, AppBehaviorJsonApi appBehaviorJsonApi, JsonDataStore jsonDataStore, ExperimentStatusRepository experimentStatusRepository) {
        // A null repository from the module throws NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideAppBehaviorRepository(appBehaviorJsonApi, jsonDataStore, experimentStatusRepository));
    }
}

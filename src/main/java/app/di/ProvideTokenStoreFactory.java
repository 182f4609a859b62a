/*
 * Derives the AccountSettingsStore from the experiment status repository using the
 * MessageFilterModule singleton.
 */
package app.di;

import experiment.ExperimentStatusRepository;
import app.repository.AccountSettingsStore;

public final class ProvideTokenStoreFactory {
    /**
     * Built through MessageFilterModule.INSTANCE.createMiffyRepository from the experiment status
     * repository.
     */
    public static AccountSettingsStore provide(ExperimentStatusRepository experimentStatusRepository) {
        // The module method called is provideMiffyFilterDataUseCase, and a null result throws
        // NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(MessageFilterModule.INSTANCE.provideMiffyFilterDataUseCase(experimentStatusRepository));
    }
}

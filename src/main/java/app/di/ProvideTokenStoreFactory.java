package app.di;

import experiment.ExperimentStatusRepository;
import app.repository.AccountSettingsStore;

public final class ProvideTokenStoreFactory implements n8.a_2 {
    /**
     * Built through MessageFilterModule.instance.createMiffyRepository from the experiment status
     * repository.
     */
    public static AccountSettingsStore provide(ExperimentStatusRepository experimentStatusRepository) {
        return m8.b_2.c(MessageFilterModule.instance.createMiffyRepository(experimentStatusRepository));
    }
}

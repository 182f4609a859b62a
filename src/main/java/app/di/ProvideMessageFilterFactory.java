package app.di;

import experiment.ExperimentStatusRepository;
import app.domain.DataFetcher;

public final class ProvideMessageFilterFactory {
    /**
     * Builds a DataFetcher from experiment status through the shared MiffyModule.INSTANCE.
     */
    public static DataFetcher provide(ExperimentStatusRepository experimentStatusRepository) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(MiffyModule.INSTANCE.provideMiffyRepository(experimentStatusRepository));
    }
}

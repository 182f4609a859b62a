package app.di;

import experiment.ExperimentStatusRepository;
import app.domain.DataFetcher;

public final class ProvideMessageFilterFactory implements n8.a_2 {
    /**
     * Builds a DataFetcher from experiment status through the shared MiffyModule.instance.
     */
    public static DataFetcher provide(ExperimentStatusRepository experimentStatusRepository) {
        return m8.b_2.c(MiffyModule.instance.provideMiffyRepository(experimentStatusRepository));
    }
}

package app.di;

import app.task.SuspendTask;
import experiment.ExperimentStatusRepository;
import dagger.internal.Preconditions;

public final class SuspendTaskFactory {
    /**
     * Built through MiffyServiceModule2's provideMiffyApiRepository. The result is passed through
     * Preconditions.checkNotNullFromProvides before it is returned.
     */
    public static SuspendTask provideSuspendTask(ExperimentStatusRepository experimentStatusRepository) {
        return Preconditions.checkNotNullFromProvides(MiffyServiceModule2.INSTANCE.provideMiffyApiRepository(experimentStatusRepository));
    }
}

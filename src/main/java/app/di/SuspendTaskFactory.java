package app.di;

import app.task.SuspendTask;
import experiment.ExperimentStatusRepository;
import m8.b_2;
import n8.a_2;

public final class SuspendTaskFactory implements a_2 {
    /**
     * Built through MiffyServiceModule2's provideMiffyApiRepository. The result is passed through
     * b_2.c before it is returned.
     */
    public static SuspendTask provideSuspendTask(ExperimentStatusRepository experimentStatusRepository) {
        return b_2.c(MiffyServiceModule2.INSTANCE.provideMiffyApiRepository(experimentStatusRepository));
    }
}

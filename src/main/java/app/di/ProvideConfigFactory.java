package app.di;

import android.content.Context;

import experiment.ExperimentStatusRepository;

public final class ProvideConfigFactory implements n8.a_2 {
    /**
     * Builds the ExperimentStatusRepository from the Context via createMiffyService on the given
     * module.
     */
    public static ExperimentStatusRepository provide(MiffyServiceModule instance, Context context) {
        return m8.b_2.c(instance.createMiffyService(context));
    }
}

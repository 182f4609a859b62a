/*
 * Builds the ExperimentStatusRepository from a MiffyServiceModule instance and the Context.
 */
package app.di;

import android.content.Context;

import experiment.ExperimentStatusRepository;

public final class ProvideConfigFactory {
    public static ExperimentStatusRepository provide(MiffyServiceModule instance, Context context) {
        // Null results are rejected with NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideMiffyService(context));
    }
}

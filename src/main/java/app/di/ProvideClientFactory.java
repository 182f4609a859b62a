/*
 * Gets the AccountSessionFactory from the given MiffyModule2 instance, passing the Context and the
 * experiment status through.
 */
package app.di;

import android.content.Context;

import experiment.ExperimentStatusRepository;
import app.repository.AccountSessionFactory;

public final class ProvideClientFactory {
    public static AccountSessionFactory provide(MiffyModule2 miffyModule2, Context context, ExperimentStatusRepository experimentStatusRepository) {
        // A null from provideMiffyRepository throws NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(miffyModule2.provideMiffyRepository(context, experimentStatusRepository));
    }
}

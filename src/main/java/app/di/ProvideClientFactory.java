package app.di;

import android.content.Context;

import experiment.ExperimentStatusRepository;
import app.repository.AccountSessionFactory;

public final class ProvideClientFactory implements n8.a_2 {
    /**
     * The module arrives as miffyModule2; the Context and experiment status go to its
     * provideMiffyRepository.
     */
    public static AccountSessionFactory provide(MiffyModule2 miffyModule2, Context context, ExperimentStatusRepository experimentStatusRepository) {
        return m8.b_2.c(miffyModule2.provideMiffyRepository(context, experimentStatusRepository));
    }
}

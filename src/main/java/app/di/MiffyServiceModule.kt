/*
 * Creates the ExperimentStatusRepository from a Context and a lambda. The lambda calls
 * ExperimentManager.instance.getStatus() each time it is invoked.
 */
package app.di

import android.content.Context
import experiment.ExperimentStatusRepository
import experiment.ExperimentStatusRepositoryImpl
import app.mfn.ExperimentManager

class MiffyServiceModule {

    fun provideMiffyService(
        context: Context,
    ): ExperimentStatusRepository {
        return ExperimentStatusRepositoryImpl(
            context
        ) { ExperimentManager.instance.getStatus() }
    }
}

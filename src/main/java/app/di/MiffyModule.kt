/*
 * Wraps the ExperimentStatusRepository in a MessageDetailAdProvider and returns it as the
 * DataFetcher.
 */
package app.di

import ads.messagedetail.MessageDetailAdProvider
import app.domain.DataFetcher
import experiment.ExperimentStatusRepository

object MiffyModule {

    fun provideMiffyRepository(miffyService: ExperimentStatusRepository): DataFetcher {
        return MessageDetailAdProvider(miffyService)
    }
}

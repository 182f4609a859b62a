/*
 * Exposes AllReadAppealRepository, built on the experiment status repository, as a SuspendTask,
 * and each call makes a new one.
 */
package app.di

import app.appeal2.AllReadAppealRepository
import experiment.ExperimentStatusRepository
import app.task.SuspendTask

object MiffyServiceModule2 {
	fun provideMiffyApiRepository(
		miffyService: ExperimentStatusRepository
	): SuspendTask {
		return AllReadAppealRepository(
			miffyService
		)
	}
}

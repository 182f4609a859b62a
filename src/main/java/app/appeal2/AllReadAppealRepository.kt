/*
 * Reads the "all_read_appeal" experiment content as an AllReadAppealState, using a
 * default-constructed state when that content is null.
 */
package app.appeal2

import appeal.AllReadAppealState
import app.task.SuspendTask
import experiment.ExperimentStatusRepository

class AllReadAppealRepository(
  private val miffyService: ExperimentStatusRepository,
) : SuspendTask {
  override suspend fun execute(): AllReadAppealState =
    miffyService.getStatusWithContent<Any>("all_read_appeal")
      .second as AllReadAppealState? ?: AllReadAppealState()
}

package app.appeal2

import model.AllReadAppealState
import app.task.SuspendTask
import experiment.ExperimentStatusRepository

class AllReadAppealRepository(
  private val miffyService: ExperimentStatusRepository,
) : SuspendTask<AllReadAppealState> {
  /**
   * A null value falls back to a default AllReadAppealState; a value of another type fails the
   * cast and throws.
   */
  override suspend fun execute(): AllReadAppealState =
    miffyService.getStatusWithContent("all_read_appeal")
      .value as AllReadAppealState? ?: AllReadAppealState()
}

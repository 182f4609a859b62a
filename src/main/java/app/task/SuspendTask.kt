package app.task

import appeal.AllReadAppealState

/**
 * A task whose suspending execute call yields an AllReadAppealState.
 */
interface SuspendTask {

    suspend fun execute(): AllReadAppealState
}

/*
 * Declares a repository that can be refreshed and exposes a Flow of nullable IncentiveServerData.
 */
package app.calendar.sync

import app.incentive.IncentiveServerData
import kotlinx.coroutines.flow.Flow

interface CalendarSyncRepository {
  suspend fun refresh()
  fun observeUpdates(): Flow<IncentiveServerData?>
}

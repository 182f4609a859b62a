/*
 * Exposes a single NotLaunchedDay built from globalConfig.sortOrder, and storeDay writes the day's
 * value to globalConfig.retentionCount.
 */
package app.wakeup3

import app.content2.DailyStore
import app.launch.NotLaunchedDay
import prefs.PrefsStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class WakeUpDayStore(private val globalConfig: PrefsStore) : DailyStore {

    override val days: Flow<NotLaunchedDay> get() = flowOf(NotLaunchedDay(globalConfig.sortOrder))

    override suspend fun storeDay(day: NotLaunchedDay) {
        globalConfig.retentionCount = day.value
    }
}

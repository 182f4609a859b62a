package app.wakeup3

import app.content2.DailyStore
import app.launch.AccountModel
import prefs.PrefsStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * Reads and writes go to different keys on the shared PrefsStore.
 */
class WakeUpDayStore(private val globalConfig: PrefsStore) : DailyStore {

    override val days: Flow<AccountModel> get() = flowOf(AccountModel(globalConfig.getSortOrder()))

    override suspend fun storeDay(day: AccountModel) {
        globalConfig.setRetentionCount(day.value)
    }
}

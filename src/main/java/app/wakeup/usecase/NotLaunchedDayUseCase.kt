/*
 * Tracks a not-launched day count in DailyStore: storeInitialDay writes a day of 0, countUp reads
 * the stream's first value and stores its increment, and getDayFlow exposes that stream.
 */
package app.wakeup.usecase

import app.content2.DailyStore
import app.launch.NotLaunchedDay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

class NotLaunchedDayUseCase(
    private val notLaunchedDayRepository: DailyStore,
) {
    suspend fun countUp() {
        getDayFlow().first().let {
            notLaunchedDayRepository.storeDay(
                it.increment(),
            )
        }
    }

    fun getDayFlow(): Flow<NotLaunchedDay> {
        return notLaunchedDayRepository.days
    }

    suspend fun storeInitialDay() {
        notLaunchedDayRepository.storeDay(NotLaunchedDay(0))
    }
}

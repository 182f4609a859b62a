/*
 * Provides the schedule-number information for one message, found by account and guid, as a flow.
 */
package mail.browsing

import account.AccountModel
import app.calendar4.GetCalendarScheduleNumberInfo
import kotlinx.coroutines.flow.Flow
import app.repository.MessageRepository

class CalendarUseCase(
    private val calendarRepository: MessageRepository
) {
    fun getCalendar(account: AccountModel, guid: String): Flow<GetCalendarScheduleNumberInfo> =
        calendarRepository.getMessageByGuid(account, guid)
}

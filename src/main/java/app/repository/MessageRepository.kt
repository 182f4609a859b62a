/*
 * Finds a message for an account by its guid string, streamed as GetCalendarScheduleNumberInfo
 * values.
 */
package app.repository

import account.AccountModel
import app.calendar4.GetCalendarScheduleNumberInfo
import kotlinx.coroutines.flow.Flow

interface MessageRepository {
    fun getMessageByGuid(
        account: AccountModel,
        guid: String
    ): Flow<GetCalendarScheduleNumberInfo>
}

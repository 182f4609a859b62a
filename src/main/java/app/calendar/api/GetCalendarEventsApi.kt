/*
 * Declares a suspending fetch of a ScheduleUpdate for a guid, taking update and search dates plus
 * a TokenProvider.
 */
package app.calendar.api

import api.request.TokenProvider
import app.api.ApiResult
import app.mail.model.ScheduleUpdate

interface GetCalendarEventsApi {
  suspend fun fetchEvents(
      guid: String,
      calendarUpdateDate: String,
      searchDate: String,
      tokenProvider: TokenProvider
  ): ApiResult<ScheduleUpdate>
}

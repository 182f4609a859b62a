/*
 * Declares a suspending check that returns a CalendarOpenStatus for a guid, wrapped in ApiResult.
 */
package app.calendar.api

import api.request.TokenProvider
import app.api.ApiResult
import app.mail.model.CalendarOpenStatus

interface GetCalendarOpenStatusApi {
  suspend fun head(
      guid: String,
      tokenProvider: TokenProvider
  ): ApiResult<CalendarOpenStatus>
}

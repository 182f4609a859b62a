/*
 * Sends an HTTP HEAD request to the calendar options endpoint, with headers built from the token
 * and guid, and turns the reply into an ApiResult. A 200 status yields a CalendarOpenStatus whose
 * update date is the digits of one response header. Any other status, a Fuel error or any other
 * exception becomes a Failure.
 */
package app.calendar.api

import api.request.TokenProvider
import app.api.ApiResult
import app.api.getApiErrorFromFuelError
import app.api.getCalendarHeaders
import app.mail.model.CalendarOpenStatus
import app.http.httpHead
import com.github.kittinunf.fuel.core.FuelError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetCalendarOpenStatusApiImpl(
    private val baseUrl: String
) : GetCalendarOpenStatusApi {
  override suspend fun head(
      guid: String,
      tokenProvider: TokenProvider
  ): ApiResult<CalendarOpenStatus> {
    return try {
      // A missing token throws here and is caught below, so it becomes a Failure with code unknown
      // and message Unknown Error.
      val token = tokenProvider.getToken() ?: throw IllegalStateException()
      val url = "$baseUrl/options?appid=YOUR_APP_ID"

      // The blocking network call runs on the IO dispatcher and is limited by a 5000 ms timeout.
      val (_, res, _) = withContext(Dispatchers.IO) {
        url.httpHead(null)
          .header(getCalendarHeaders(token, guid))
          .timeout(5000)
          .response()
      }

      when (res.statusCode) {
        200 -> {
          // Fuel returns the header values as a collection, so toString adds brackets; the digit
          // filter below strips them, so values 12:34 become 1234.
          val xYJCalDataUpdated = res.headers["x-yjcal-data-updated"].toString()
          // keep only the digits of the header value
          val calendarPattern = Regex("[^\\d]")
          val calendarUpdateDate = calendarPattern.replace(xYJCalDataUpdated, "")

          ApiResult.Success(CalendarOpenStatus(
            calendarUpdateDate = calendarUpdateDate
          ))
        }
        else -> {
          // Every status other than 200, including other 2xx codes, is reported with the status
          // code as the failure code.
          ApiResult.Failure(res.statusCode.toString(), "Calendar is not opened")
        }
      }
    } catch (e: FuelError) {
      // This catch must come first because FuelError is itself an Exception.
      getApiErrorFromFuelError(e)
    } catch (e: Exception) {
      ApiResult.Failure("unknown", e.message ?: "Unknown Error", e)
    }
  }
}

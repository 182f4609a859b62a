/*
 * Moshi model for the application control response, holding an optional calendar section under
 * "calendar".
 */
package jp.co.weltalin.android.infrastructure.models.applicationcontrol

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApplicationControlInformationResult(
  @Json(name = "calendar")
  val calendarControlInformationResult: CalendarControlInformationResult?
)

/*
 * Wraps the ad information found under the JSON key "calendar_ad"; a missing key leaves
 * adInformation null.
 */
package jp.co.weltalin.android.infrastructure.models.calendar

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CalendarAdInformationResult(
    @Json(name = "calendar_ad")
    val adInformation: CalendarAdInformation?
)

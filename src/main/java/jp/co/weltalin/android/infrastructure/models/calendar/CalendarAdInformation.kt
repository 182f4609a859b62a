/*
 * Holds the optional banner object read from a JSON object's "banner" key.
 */
package jp.co.weltalin.android.infrastructure.models.calendar

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CalendarAdInformation(
    @Json(name = "banner")
    val banner: CalendarBanner?
)

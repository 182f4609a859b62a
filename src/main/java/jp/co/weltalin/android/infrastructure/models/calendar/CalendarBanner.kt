/*
 * Groups the two optional banners of a calendar ad, read from the JSON keys "install" and
 * "launch".
 */
package jp.co.weltalin.android.infrastructure.models.calendar

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CalendarBanner(
    @Json(name = "install")
    val installBanner: InstallBanner?,
    @Json(name = "launch")
    val launchBanner: LaunchBanner?
)

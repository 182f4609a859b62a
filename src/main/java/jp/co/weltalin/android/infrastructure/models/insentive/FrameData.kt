/*
 * Holds three required strings read from snake_case JSON keys: a title, an icon URL and a log
 * name.
 */
package jp.co.weltalin.android.infrastructure.models.insentive

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FrameData(
    @Json(name = "title") val title: String,
    @Json(name = "icon_url") val iconUrl: String,
    @Json(name = "log_name") val logName: String,
)

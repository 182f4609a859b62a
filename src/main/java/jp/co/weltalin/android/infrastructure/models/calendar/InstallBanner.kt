/*
 * Describes an install banner: a required show flag plus optional body, background, close and
 * install URL strings, each taken from the matching JSON key.
 */
package jp.co.weltalin.android.infrastructure.models.calendar

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InstallBanner(
    @Json(name = "show")
    val show: Boolean,
    @Json(name = "body")
    val body: String?,
    @Json(name = "background")
    val background: String?,
    @Json(name = "close")
    val close: String?,
    @Json(name = "install_url")
    val installUrl: String?
)

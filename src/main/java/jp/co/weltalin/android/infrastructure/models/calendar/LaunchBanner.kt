/*
 * Describes a launch banner: a required show flag and optional body, background, launch package
 * and launch screen strings, each taken from its JSON key.
 */
package jp.co.weltalin.android.infrastructure.models.calendar

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LaunchBanner(
    @Json(name = "show")
    val show: Boolean,
    @Json(name = "body")
    val body: String?,
    @Json(name = "background")
    val background: String?,
    @Json(name = "launch_package")
    val launchPackage: String?,
    @Json(name = "launch_screen")
    val launchScreen: String?
)

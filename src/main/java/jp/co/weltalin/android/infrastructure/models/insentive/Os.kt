/*
 * Holds an optional integer minimum and maximum read from the JSON keys min and max.
 */
package jp.co.weltalin.android.infrastructure.models.insentive

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Os(
    // nullable
    @Json(name = "min") val min: Int?,
    // nullable
    @Json(name = "max") val max: Int?,
)

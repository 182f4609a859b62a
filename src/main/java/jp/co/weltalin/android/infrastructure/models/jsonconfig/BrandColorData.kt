/*
 * Holds a brand's background and text colour strings, read from the JSON keys "background" and
 * "text".
 */
package jp.co.weltalin.android.infrastructure.models.jsonconfig

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BrandColorData(
    @Json(name = "background") val backgroundColor: String,
    @Json(name = "text") val textColor: String
)

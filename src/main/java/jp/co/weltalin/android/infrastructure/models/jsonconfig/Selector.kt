/*
 * Holds one selector entry read from JSON, where the short keys comp_siu and surl map to the two
 * URL fields.
 */
package jp.co.weltalin.android.infrastructure.models.jsonconfig

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Selector(
    val key: String,
    val company: String,
    @Json(name = "comp_siu")
    val companyServiceIconUrl: String,
    @Json(name = "surl")
    val serviceUrl: String
)

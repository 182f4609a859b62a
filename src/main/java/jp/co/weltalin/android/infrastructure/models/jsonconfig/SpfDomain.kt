/*
 * Holds one SPF domain entry read from JSON; sub_domain, auth_domain and icon_url are mapped from
 * snake_case keys, and the other keys match the property names.
 */
package jp.co.weltalin.android.infrastructure.models.jsonconfig

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SpfDomain(
    val domain: String,
    @Json(name = "sub_domain")
    val subDomain: Boolean,
    @Json(name = "auth_domain")
    val authDomain: String,
    val url: String,
    val name: String,
    @Json(name = "icon_url")
    val iconUrl: String
)

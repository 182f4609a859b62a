/*
 * Holds one organization domain entry read from JSON, where sub_domain and icon_url are mapped
 * from snake_case keys.
 */
package jp.co.weltalin.android.infrastructure.models.jsonconfig

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OrganizationDomain(
    val domain: String,
    @Json(name = "sub_domain")
    val subDomain: Boolean,
    val url: String,
    val name: String,
    @Json(name = "icon_url")
    val iconUrl: String
)

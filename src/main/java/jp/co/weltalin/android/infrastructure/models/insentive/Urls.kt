package jp.co.weltalin.android.infrastructure.models.insentive

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * インセンティブURL.
 */
@JsonClass(generateAdapter = true)
data class Urls(
    @Json(name = "load_url") val loadUrl: String,
    @Json(name = "allowed_domains") val allowedDomains: List<String>
)

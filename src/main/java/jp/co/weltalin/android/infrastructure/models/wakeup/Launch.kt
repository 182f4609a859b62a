/*
 * Moshi-generated adapter reads launch settings; type is non-null, so JSON without it fails to
 * parse, and the JSON key allowed_url fills allowedUrl.
 */
package jp.co.weltalin.android.infrastructure.models.wakeup

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Launch(
    val type: String,
    val screen: String?,
    val url: String?,
    @Json(name = "allowed_url")
    val allowedUrl: List<String>?
)

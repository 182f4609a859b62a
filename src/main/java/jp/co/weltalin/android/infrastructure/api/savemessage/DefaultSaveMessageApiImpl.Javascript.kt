package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The JSON keys are uppercase CONTENT and LINK, and either may be absent.
 */
@JsonClass(generateAdapter = true)
data class Javascript(
    @Json(name = "CONTENT")
    val content: String? = null,
    @Json(name = "LINK")
    val link: String? = null
)

package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Maps the upper-case JSON keys CONTENT and LINK; either may be absent.
 */
@JsonClass(generateAdapter = true)
data class CSS(
    @param:Json(name = "CONTENT")
    val content: String? = null,
    @param:Json(name = "LINK")
    val link: String? = null
)

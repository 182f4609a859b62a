package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * partId is read from the JSON key pid; both fields may be absent.
 */
@JsonClass(generateAdapter = true)
data class MessageReference(
    val id: String? = null,
    @Json(name = "pid")
    val partId: String? = null
)

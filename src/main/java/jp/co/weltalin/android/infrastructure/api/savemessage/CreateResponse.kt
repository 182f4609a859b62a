package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Maps the capitalised Status and Content keys; both default to null when absent.
 */
@JsonClass(generateAdapter = true)
data class CreateResponse(
    @param:Json(name = "Status")
    val status: Status? = null,
    @param:Json(name = "Content")
    val content: Content? = null
)

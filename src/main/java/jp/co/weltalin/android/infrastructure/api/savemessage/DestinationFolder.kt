package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.JsonClass

/**
 * id is nullable, so a JSON null for it still parses.
 */
@JsonClass(generateAdapter = true)
data class DestinationFolder(
    val id: String?
)

package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.JsonClass

/**
 * Both fields are non-null without defaults; missing or null values fail parsing.
 */
@JsonClass(generateAdapter = true)
data class Classification(
    val category: String,
    val version: String
)

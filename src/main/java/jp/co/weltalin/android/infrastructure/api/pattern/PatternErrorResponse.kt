/*
 * Holds an error body with a numeric status and message and detail strings, all of them required.
 */
package jp.co.weltalin.android.infrastructure.api.pattern

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PatternErrorResponse(
    val status: Int,
    val message: String,
    val detail: String
)

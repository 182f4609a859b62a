/*
 * Error response body: a loosely typed result, defaulting to null, and an ApiError.
 */
package jp.co.weltalin.android.infrastructure.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommonErrorResponse(
        val result: Any? = null,
        val error: ApiError?
)

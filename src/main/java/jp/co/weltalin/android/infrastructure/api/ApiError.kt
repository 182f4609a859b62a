/*
 * Holds an API error response with every field nullable; ApiErrorJsonAdapter reads and writes it.
 */
package jp.co.weltalin.android.infrastructure.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApiError(

    val code: String?,

    val message: String?,

    val wssid: String?,

    val requestId: String?,

    val resource: String?,

    val validationErrors: List<String?>?,

    val detail: Map<String, Any?>?
)

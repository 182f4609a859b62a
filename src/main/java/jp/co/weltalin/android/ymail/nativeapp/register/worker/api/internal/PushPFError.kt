/*
 * Holds one error object with a required integer Code and required Detail and Message strings,
 * keyed by capitalised JSON names.
 */
package jp.co.weltalin.android.ymail.nativeapp.register.worker.api.internal

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class PushPFError(
    @Json(name = "Code")
    val code: Int,
    @Json(name = "Detail")
    val detail: String,
    @Json(name = "Message")
    val message: String
)

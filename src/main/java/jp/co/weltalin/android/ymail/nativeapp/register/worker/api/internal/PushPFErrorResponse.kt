/*
 * Wraps a single required PushPFError under the top-level JSON key Error.
 */
package jp.co.weltalin.android.ymail.nativeapp.register.worker.api.internal

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class PushPFErrorResponse(
    @Json(name = "Error")
    val error: PushPFError
)

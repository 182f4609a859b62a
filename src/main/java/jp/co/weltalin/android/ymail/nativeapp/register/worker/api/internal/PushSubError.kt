/*
 * Holds one error whose Code is a String, unlike PushPFError, together with a required Message
 * string.
 */
package jp.co.weltalin.android.ymail.nativeapp.register.worker.api.internal

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class PushSubError(
    @Json(name = "Code")
    val code: String,
    @Json(name = "Message")
    val message: String
)

/*
 * Response body with an untyped result and an optional ApiError; Moshi generates its adapter.
 */
package jp.co.weltalin.android.infrastructure.api.updatemessage

import com.squareup.moshi.JsonClass
import jp.co.weltalin.android.infrastructure.api.ApiError

@JsonClass(generateAdapter = true)
data class PostResponse(
    val result: Any?,
    val error: ApiError?,
)

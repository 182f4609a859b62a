package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.JsonClass
import jp.co.weltalin.android.infrastructure.api.ApiError

/**
 * Both fields are optional, so a response carrying neither still parses.
 */
@JsonClass(generateAdapter = true)
data class PostResponse(
    val result: PostResult? = null,
    val error: ApiError? = null
)

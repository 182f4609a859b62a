package jp.co.weltalin.android.infrastructure.api.savemessage

import com.squareup.moshi.JsonClass

/**
 * message is required and parsing fails without it; simpleBody may be absent.
 */
@JsonClass(generateAdapter = true)
data class PostResult(
    val simpleBody: ResponseSimpleBody? = null,
    val message: ResponseMessage
)

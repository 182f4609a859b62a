/*
 * Request body pairing an optional Actions value, null unless given, with a required Message.
 */
package jp.co.weltalin.android.infrastructure.api.updatemessage

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PostRequest(
    val actions: DefaultUpdateMessageApiImpl.Actions? = null,
    val message: DefaultUpdateMessageApiImpl.Message
)

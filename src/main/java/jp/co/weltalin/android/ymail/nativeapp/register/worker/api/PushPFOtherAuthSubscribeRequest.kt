/*
 * Holds the body of a subscribe request as seven required strings, each mapped to its JSON key by
 * a Moshi @Json name; the matching adapter reads and writes exactly these keys.
 */
package jp.co.weltalin.android.ymail.nativeapp.register.worker.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PushPFOtherAuthSubscribeRequest(
    @Json(name = "prod_id") val prodId: String,
    @Json(name = "consumeruri") val consumerUri: String,
    @Json(name = "consumeruri_type") val consumerUriType: String,
    @Json(name = "userid") val userId: String,
    @Json(name = "userid_type") val userIdType: String,
    @Json(name = "topic_id") val topicId: String,
    @Json(name = "subflag") val subFlag: String
)

/*
 * Holds the eight string fields of a subscription update request. The Json annotations fix the
 * wire names, and "topic_id" carries newTopicId while "old_topic_id" carries oldTopicId.
 */
package jp.co.weltalin.android.ymail.nativeapp.register.worker.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PushPFOtherAuthUpdateSubscribeRequest(
    @Json(name = "prod_id")
    val prodId: String,
    @Json(name = "consumeruri")
    val consumerUri: String,
    @Json(name = "consumeruri_type")
    val consumerUriType: String,
    @Json(name = "userid")
    val userId: String,
    @Json(name = "userid_type")
    val userIdType: String,
    @Json(name = "old_topic_id")
    val oldTopicId: String,
    @Json(name = "topic_id")
    val newTopicId: String,
    @Json(name = "subflag")
    val subFlag: String,
)

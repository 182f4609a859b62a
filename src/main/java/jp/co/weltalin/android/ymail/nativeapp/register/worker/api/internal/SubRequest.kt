/*
 * Gson request body of seven string fields. Each @SerializedName maps a camelCase property to a
 * snake_case or all-lowercase JSON key, for example prodId to prod_id.
 */
package jp.co.weltalin.android.ymail.nativeapp.register.worker.api.internal

import com.google.gson.annotations.SerializedName

data class SubRequest(
    @SerializedName("prod_id") val prodId: String,
    @SerializedName("consumeruri") val consumerUri: String,
    @SerializedName("consumeruri_type") val consumerUriType: String,
    @SerializedName("userid") val userId: String,
    @SerializedName("userid_type") val userIdType: String,
    @SerializedName("topic_id") val topicId: String,
    @SerializedName("subflag") val subFlag: String
)

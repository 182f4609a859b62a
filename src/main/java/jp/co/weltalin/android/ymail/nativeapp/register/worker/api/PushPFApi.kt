/*
 * Sends subscription requests to a push service. sub packs its arguments into SubParams,
 * serializes them with the shared Moshi instance, and POSTs the JSON with a bearer token,
 * suspending until the response body arrives. The companion offers one shared instance.
 */
package jp.co.weltalin.android.ymail.nativeapp.register.worker.api

import com.github.kittinunf.fuel.coroutines.awaitString
import com.github.kittinunf.fuel.httpPost
import app.network.util.MoshiHolder

class PushPFApi {

    suspend fun sub(
        accessToken: String,
        prodId: String,
        consumerUri: String,
        consumerUriType: String,
        userId: String,
        userIdType: String,
        topicId: String,
        subFlag: String
    ) {
        val params = SubParams(
            prodId = prodId,
            consumerUri = consumerUri,
            consumerUriType = consumerUriType,
            userId = userId,
            userIdType = userIdType,
            topicId = topicId,
            subFlag = subFlag
        )

        val json = MoshiHolder.moshi.adapter(SubParams::class.java).toJson(params)

        // The response body is read but not used
        SUBSCRIBE_ENDPOINT.httpPost()
            .header(
                "Authorization" to "Bearer $accessToken",
                "Content-Type" to "application/json"
            )
            .body(json)
            .awaitString()
    }

    companion object {

        const val SUBSCRIBE_ENDPOINT =
            "https://subscription.push.service.example/push/v1/sub/auth/"

        @Volatile
        var INSTANCE: PushPFApi? = null

        val instance: PushPFApi
            get() = INSTANCE ?: synchronized(this) {
                INSTANCE ?: PushPFApi().also { INSTANCE = it }
            }
    }
}

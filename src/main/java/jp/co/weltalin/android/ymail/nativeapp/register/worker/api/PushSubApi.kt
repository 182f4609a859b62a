/*
 * Sends a device's push token to a remote endpoint. deviceToken turns the device type and token
 * into JSON with the shared Moshi instance, posts it under a bearer access token and suspends
 * until the reply arrives.
 */
package jp.co.weltalin.android.ymail.nativeapp.register.worker.api

import com.github.kittinunf.fuel.coroutines.awaitString
import com.github.kittinunf.fuel.httpPost
import app.network.util.MoshiHolder

class PushSubApi {
    companion object {
        const val ENDPOINT = "https://push.example/v1/devicetoken"

        @Volatile
        var INSTANCE: PushSubApi? = null

        val instance: PushSubApi
            get() = INSTANCE ?: synchronized(this) {
                INSTANCE ?: PushSubApi().also { INSTANCE = it }
            }
    }

    suspend fun deviceToken(accessToken: String, deviceType: String, token: String) {
        val json = MoshiHolder.moshi
            .adapter(DeviceTokenParams::class.java)
            .toJson(DeviceTokenParams(deviceType, token))
        ENDPOINT.httpPost()
            .header(
                "Authorization" to "Bearer $accessToken",
                "Content-Type" to "application/json",
            )
            .body(json)
            .awaitString()
    }
}

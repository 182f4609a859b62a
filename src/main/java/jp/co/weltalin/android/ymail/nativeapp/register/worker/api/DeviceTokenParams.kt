/*
 * Holds a device type and a device token, which Moshi maps to JSON keys of the same names.
 */
package jp.co.weltalin.android.ymail.nativeapp.register.worker.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceTokenParams(
    @Json(name = "deviceType")
    val deviceType: String,
    @Json(name = "deviceToken")
    val deviceToken: String
)

/*
 * Gson request body that pairs a device type with its token, serialized under the same camelCase
 * keys as the properties.
 */
package jp.co.weltalin.android.ymail.nativeapp.register.worker.api.internal

import com.google.gson.annotations.SerializedName

data class DeviceTokenRequest (
    @SerializedName("deviceType") val deviceType: String,
    @SerializedName("deviceToken") val deviceToken: String
)

/*
 * Holds two flags read from the JSON keys "show_sidebar" and "show_setting", both required.
 */
package jp.co.weltalin.android.infrastructure.models.jsonconfig

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DataProvisioningData(
    @Json(name = "show_sidebar") val showSidebar: Boolean,
    @Json(name = "show_setting") val showSetting: Boolean
)

package jp.co.weltalin.android.infrastructure.models.jsonconfig

import com.squareup.moshi.JsonClass

/**
 * The data provisioning config; the nested "data" object is required.
 */
@JsonClass(generateAdapter = true)
data class DataProvisioningResult(
    val data: DataProvisioningData
)

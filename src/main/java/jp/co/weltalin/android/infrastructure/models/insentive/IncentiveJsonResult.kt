/*
 * Wraps the single required IncentiveInformation found under the JSON key incentive_info.
 */
package jp.co.weltalin.android.infrastructure.models.insentive

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IncentiveJsonResult(
    @Json(name = "incentive_info") val information: IncentiveInformation,
)

/*
 * Groups two optional FrameData blocks with a required Target, a required Urls and a required Long
 * updateDate, all parsed from one JSON object.
 */
package jp.co.weltalin.android.infrastructure.models.insentive

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IncentiveInformation(
    // nullable
    @Json(name = "cognition") val cognition: FrameData?,
    // nullable
    @Json(name = "steady") val steady: FrameData?,
    @Json(name = "target") val target: Target,
    @Json(name = "urls") val urls: Urls,
    @Json(name = "updateDate") val updateDate: Long,
)

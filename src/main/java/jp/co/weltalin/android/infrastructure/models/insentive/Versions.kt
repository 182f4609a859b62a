package jp.co.weltalin.android.infrastructure.models.insentive

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * インセンティブバージョン.
 */
@JsonClass(generateAdapter = true)
data class Versions(
    @Json(name = "application") val application: Application?,
    @Json(name = "os") val os: Os?
)

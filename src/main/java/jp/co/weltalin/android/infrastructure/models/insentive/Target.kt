package jp.co.weltalin.android.infrastructure.models.insentive

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * インセンティブターゲット.
 */
@JsonClass(generateAdapter = true)
data class Target(
    @Json(name = "everyone") val everyone: Boolean,
    @Json(name = "versions") val versions: Versions?
)

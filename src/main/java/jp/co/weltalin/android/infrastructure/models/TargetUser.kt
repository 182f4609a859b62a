package jp.co.weltalin.android.infrastructure.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 配信対象ユーザー
 */
@JsonClass(generateAdapter = true)
data class TargetUser(
    @Json(name = "min_app_version")
    var minAppVer: Int,
    @Json(name = "max_app_version")
    var maxAppVer: Int,
    @Json(name = "min_os_version")
    var minOsVer: Int,
    @Json(name = "max_os_version")
    var maxOsVer: Int
)

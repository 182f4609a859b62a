/*
 * Immutable tutorial setting read by Moshi, in which only target may be null, and the keys
 * exclude_target and repop map to excludeTarget and rePop.
 */
package jp.co.weltalin.android.infrastructure.models.jsonconfig

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import jp.co.weltalin.android.infrastructure.models.TargetUser

@JsonClass(generateAdapter = true)
data class Tutorial(
    val show: Boolean,
    val target: TargetUser?,
    @Json(name = "exclude_target")
    val excludeTarget: List<Int>,
    @Json(name = "repop")
    val rePop: Boolean
)

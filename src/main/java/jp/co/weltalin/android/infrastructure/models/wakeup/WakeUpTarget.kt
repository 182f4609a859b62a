package jp.co.weltalin.android.infrastructure.models.wakeup

import com.squareup.moshi.JsonClass

/**
 * target
 */
@JsonClass(generateAdapter = true)
data class WakeUpTarget(
    val everyone: Boolean = true,
    val condition: List<String> = emptyList(),
    val versions: Versions?
)

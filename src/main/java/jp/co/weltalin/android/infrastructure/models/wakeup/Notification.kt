/*
 * Moshi-generated adapter reads a notification; enable, target and content are non-null, so a
 * missing key makes parsing throw.
 */
package jp.co.weltalin.android.infrastructure.models.wakeup

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Notification(
    val enable: Boolean,
    val target: WakeUpTarget,
    val content: List<WakeUpContent>
)

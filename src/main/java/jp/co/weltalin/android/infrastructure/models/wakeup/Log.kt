package jp.co.weltalin.android.infrastructure.models.wakeup

import com.squareup.moshi.JsonClass

/**
 * The log name sent when the notification is shown or tapped; required.
 */
@JsonClass(generateAdapter = true)
data class Log(
    val name: String
)

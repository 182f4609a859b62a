/*
 * Describes one content item: title, summary, launch and log are required, icon is optional, and
 * Kotlin callers that omit hour get an empty list.
 */
package jp.co.weltalin.android.infrastructure.models.wakeup

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WakeUpContent(
        val title: Title,
        val summary: Summary,
        val icon: Icon?,
        val launch: Launch,
        val hour: List<Int> = emptyList(),
        val log: Log
)

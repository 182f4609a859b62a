/*
 * Pairs an optional Application with an optional Os.
 */
package jp.co.weltalin.android.infrastructure.models.wakeup

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Versions(
        val application: Application?,
        val os: Os?
)

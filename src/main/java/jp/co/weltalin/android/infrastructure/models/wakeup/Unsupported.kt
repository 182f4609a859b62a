/*
 * Wraps one optional integer, os.
 */
package jp.co.weltalin.android.infrastructure.models.wakeup

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Unsupported(
        val os: Int?
)

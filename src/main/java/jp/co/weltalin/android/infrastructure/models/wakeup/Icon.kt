/*
 * Moshi-generated adapter reads the normal and large icon strings, each null when absent.
 */
package jp.co.weltalin.android.infrastructure.models.wakeup

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Icon(
    val normal: String?,
    val large: String?
)

/*
 * Moshi-generated adapter reads an optional min and max integer pair; either may be null.
 */
package jp.co.weltalin.android.infrastructure.models.wakeup

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Application(
    val min: Int?,
    val max: Int?
)

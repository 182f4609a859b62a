/*
 * Holds an optional min and max integer; either may be null.
 */
package jp.co.weltalin.android.infrastructure.models.wakeup

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Os(
        val min: Int?,
        val max: Int?
)

package jp.co.weltalin.android.infrastructure.api

import com.squareup.moshi.JsonClass

/**
 * A link of an API resource: its type and its href. Both keys are required.
 */
@JsonClass(generateAdapter = true)
data class Link(
        val type: String,
        val href: String
)

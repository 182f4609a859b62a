/*
 * Pairs a domain string with its Selector list, and both are required.
 */
package jp.co.weltalin.android.infrastructure.models.jsonconfig

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class YahooDomain(
        val domain: String,
        val selectors: List<Selector>
)

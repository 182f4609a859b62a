/*
 * Data holder with one nullable calendar property, mapped to JSON by Moshi.
 */
package jp.co.weltalin.android.infrastructure.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Collaborations(
        val calendar: Calendar?
)

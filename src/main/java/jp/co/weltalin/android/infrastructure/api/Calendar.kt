/*
 * Bundles an analysis status with a nullable list of CalendarLink entries.
 */
package jp.co.weltalin.android.infrastructure.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Calendar(

    val analysisStatus: String?,

    val links: List<CalendarLink>?
)

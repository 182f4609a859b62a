/*
 * One calendar entry: id, start date, start time and status, all nullable strings.
 */
package jp.co.weltalin.android.infrastructure.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CalendarLink(

    val id: String?,

    val startDate: String?,

    val startTime: String?,

    val status: String?
)

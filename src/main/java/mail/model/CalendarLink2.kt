/*
 * One calendar link with its id, start date, start time and status, all nullable strings.
 */
package mail.model

data class CalendarLink2(
    val id: String?,
    val startDate: String?,
    val startTime: String?,
    val status: String?,
)

/*
 * Holds a calendar analysis status and its calendar links, all nullable.
 */
package mail.model

data class Calendar2(
    val analysisStatus: String?,
    val links: List<CalendarLink2>?,
)

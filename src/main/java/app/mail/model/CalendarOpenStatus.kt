/*
 * Holds an optional calendar update date, kept as a string.
 */
package app.mail.model

data class CalendarOpenStatus(
    val calendarUpdateDate: String? = null,
)

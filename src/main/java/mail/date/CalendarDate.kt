package mail.date

/**
 * The date part of an RFC 5322 date: day without padding, month name, four-digit year.
 */
class CalendarDate(
    private val day: Int,
    private val month: MonthOfYear,
    private val year: Int
) {
    override fun toString(): String = "$day $month ${year.toString().padStart(4, '0')}"
}

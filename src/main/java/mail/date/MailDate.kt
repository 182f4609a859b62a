package mail.date

/**
 * A message date as RFC 5322 writes it in the Date header, e.g. "Mon, 3 Jun 2024 09:05:00 +0900".
 */
class MailDate(
    private val dayOfWeek: DayOfWeek,
    private val date: CalendarDate,
    private val time: TimeOfDay
) {
    override fun toString(): String = "$dayOfWeek, $date $time"
}

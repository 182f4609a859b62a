package mail.date

/**
 * The time part of an RFC 5322 date: two-digit hour, minute and second, then the zone.
 */
class TimeOfDay(
    private val hour: Int,
    private val minute: Int,
    private val second: Int,
    private val timeZoneOffset: TimeZoneOffset
) {
    override fun toString(): String =
        "${hour.toString().padStart(2, '0')}:${minute.toString().padStart(2, '0')}:" +
            "${second.toString().padStart(2, '0')} $timeZoneOffset"
}

package mail.date

/**
 * A zone offset written as hours and minutes in one number (900 is +09:00, -530 is -05:30); it
 * prints as RFC 5322 writes it, "+0900".
 */
class TimeZoneOffset(private val hoursAndMinutes: Int) {
    override fun toString(): String {
        val sign = if (hoursAndMinutes < 0) "-" else "+"
        return sign + Math.abs(hoursAndMinutes).toString().padStart(4, '0')
    }
}

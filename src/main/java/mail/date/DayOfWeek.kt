package mail.date

/**
 * The day names of RFC 5322 dates.
 */
enum class DayOfWeek(private val label: String) {
    MON("Mon"),
    TUE("Tue"),
    WED("Wed"),
    THU("Thu"),
    FRI("Fri"),
    SAT("Sat"),
    SUN("Sun");

    override fun toString(): String = label
}

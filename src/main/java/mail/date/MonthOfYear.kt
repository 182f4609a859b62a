/*
 * Twelve constants in calendar order; toString returns the label, so CalendarDate's string
 * template prints "Jun", never "JUN".
 */
package mail.date

/**
 * The month names of RFC 5322 dates.
 */
enum class MonthOfYear(private val label: String) {
    JAN("Jan"),
    FEB("Feb"),
    MAR("Mar"),
    APR("Apr"),
    MAY("May"),
    JUN("Jun"),
    JUL("Jul"),
    AUG("Aug"),
    SEP("Sep"),
    OCT("Oct"),
    NOV("Nov"),
    DEC("Dec");

    override fun toString(): String = label
}

package mail.imap.date

/**
 * The month of an IMAP date; toString gives the three-letter name that IMAP writes ("Jan").
 */
enum class DateMonth(private val label: String) {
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

/*
 * Combines a day, a month, a year, an ImapTime and an ImapZone. toDate builds a string from each
 * part's toString and parses it into a java.util.Date, while toString renders a quoted date-time.
 */
package mail.imap.date

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Represent a date
 */
class ImapDate(
    // day of the month, not zeroed
    private val dateDayFixed: Int,
    private val dateMonth: DateMonth,
    // year
    private val dateYear: Int,
    private val time: ImapTime,
    private val zone: ImapZone
) {
    /**
     * Parses with Locale.US so that "MMM" matches English month abbreviations. Parsing succeeds
     * only if dateMonth's string form is one of them; SimpleDateFormat.parse throws ParseException
     * when the text does not match.
     */
    fun toDate(): Date {
        // Note: "MMM" because "MM" is for digits
        val date = "$dateDayFixed-$dateMonth-$dateYear $time $zone"
        val pattern = "d-MMM-yyyy HH:mm:ss Z"

        return SimpleDateFormat(pattern, Locale.US).parse(date)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as ImapDate

        if (dateDayFixed != other.dateDayFixed) return false
        if (dateMonth != other.dateMonth) return false
        if (dateYear != other.dateYear) return false
        if (time != other.time) return false
        if (zone != other.zone) return false

        return true
    }

    override fun hashCode(): Int {
        var result = dateDayFixed
        result = 31 * result + dateMonth.hashCode()
        result = 31 * result + dateYear
        result = 31 * result + time.hashCode()
        result = 31 * result + zone.hashCode()
        return result
    }

    /**
     * The day is space-padded to two characters and the year zero-padded to four, so day 5 of year
     * 99 gives " 5" and "0099".
     */
    override fun toString(): String =
        "\"${dateDayFixed.toString().padStart(2, ' ')}-" +
            "$dateMonth-" +
            "${dateYear.toString().padStart(4, '0')}" +
            " $time $zone\""

    companion object
}

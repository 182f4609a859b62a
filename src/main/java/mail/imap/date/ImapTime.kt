/*
 * Holds an hour, a minute and a second with value equality, and formats them as HH:mm:ss for
 * ImapDate's string forms.
 */
package mail.imap.date

class ImapTime(private val hours: Int, private val minutes: Int, private val seconds: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as ImapTime

        if (hours != other.hours) return false
        if (minutes != other.minutes) return false
        if (seconds != other.seconds) return false

        return true
    }

    override fun hashCode(): Int {
        var result = hours
        result = 31 * result + minutes
        result = 31 * result + seconds
        return result
    }

    /**
     * Each part is zero-padded to two digits, so 9, 5, 0 gives "09:05:00". There are no range
     * checks, so a value of 100 prints as three digits.
     */
    override fun toString(): String {
        return "${hours.toString().padStart(2, '0')}:" +
                "${minutes.toString().padStart(2, '0')}:" +
                seconds.toString().padStart(2, '0')
    }
}

/*
 * Wraps a zone offset integer with value equality and formats it as a signed four-digit string,
 * the "Z" form that ImapDate parses.
 */
package mail.imap.date

import kotlin.math.abs

/**
 * Represent the difference between the IMAP zone and UTC
 */
class ImapZone(private val zone: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as ImapZone

        if (zone != other.zone) return false

        return true
    }

    override fun hashCode(): Int = zone

    /**
     * The sign comes from the raw value, and the absolute value is padded: -530 gives "-0530", and
     * 0 gives "+0000".
     */
    override fun toString(): String {
        val sign = if (zone >= 0) "+" else "-"
        val number = abs(zone).toString().padStart(4, '0')
        return "$sign$number"
    }
}

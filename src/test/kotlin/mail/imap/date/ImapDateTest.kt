/*
 * Checks that an IMAP date converts to epoch millis through its own zone offset.
 */
package mail.imap.date

import org.junit.Assert.assertEquals
import org.junit.Test

class ImapDateTest {
    @Test
    fun readsTheZoneOffsetOfTheDate() {
        val date = ImapDate(1, DateMonth.FEB, 2024, ImapTime(10, 0, 0), ImapZone(900))
        assertEquals(1706749200000L, date.toDate().time)
    }
}

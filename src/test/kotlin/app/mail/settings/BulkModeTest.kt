/*
 * Checks BulkMode conversions: parseBulkValue maps "1" to ALL's value, "b" to BULK_ONLY's value
 * and null to NONE's value, and fromValue turns an unknown stored number into NONE.
 */
package app.mail.settings

import org.junit.Assert.assertEquals
import org.junit.Test

class BulkModeTest {

    @Test
    fun serverSpamSettingMapsOneToAllAndBToBulkOnly() {
        assertEquals(BulkMode.ALL.value, BulkMode.parseBulkValue("1"))
        assertEquals(BulkMode.BULK_ONLY.value, BulkMode.parseBulkValue("b"))
        assertEquals(BulkMode.NONE.value, BulkMode.parseBulkValue(null))
    }

    @Test
    fun aStaleStoredValueFallsBackToNone() {
        assertEquals(BulkMode.NONE, BulkMode.fromValue(9))
    }
}

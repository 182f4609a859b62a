/*
 * Checks that MonthlyLaunchedDaysRangeTarget matches a launch-day count only inside min..max with
 * both ends included, and that a range it rejects gives toRange() null and then matches any count.
 */
package target

import app.log.LaunchedDays
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class MonthlyLaunchedDaysRangeTargetTest {

    @Test
    fun launchedDaysOutsideTheRangeDoNotMatch() {
        val target = MonthlyLaunchedDaysRangeTarget(min = 3, max = 10)

        assertEquals(3..10, target.toRange())
        assertTrue(target.matchesLaunchedDays(LaunchedDays(10)))
        assertFalse(target.matchesLaunchedDays(LaunchedDays(11)))
    }

    @Test
    fun anInvalidRangeMatchesEveryCount() {
        val reversed = MonthlyLaunchedDaysRangeTarget(min = 10, max = 3)

        assertNull(reversed.toRange())
        // 0..31 is rejected as well, so a lower bound of 0 does not make a usable range.
        assertNull(MonthlyLaunchedDaysRangeTarget(min = 0, max = 31).toRange())
        // 99 matches only because the null range puts no limit on the count.
        assertTrue(reversed.matchesLaunchedDays(LaunchedDays(99)))
    }
}

/*
 * Checks that a VersionRangeTarget range includes both of its bounds, so 5..9 takes 5 and 9 but
 * not 4 or 10, and that null bounds leave the range open.
 */
package target

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class VersionRangeTargetTest {

    @Test
    fun boundsAreInclusiveAndNullBoundsAreOpen() {
        val range = VersionRangeTarget.MinVersionRange(maxVersion = 9, minVersion = 5)

        assertTrue(range.supportsVersion(5))
        assertTrue(range.supportsVersion(9))
        assertFalse(range.supportsVersion(4))
        assertFalse(range.supportsVersion(10))
        assertTrue(VersionRangeTarget.MaxVersionRange(maxVersion = null, minVersion = null).supportsVersion(1000))
    }
}

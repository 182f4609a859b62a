/*
 * Checks SaltedHash, a SHA-256 over the input followed by the salt, written as hex, and
 * LuidMatcher, which picks the Luid whose stored hash equals the given yid hashed with that Luid's
 * value as salt.
 */
package app.digest

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class LuidMatcherTest {
    @Test
    fun hashIsTheSha256HexOfTheInputFollowedByTheSalt() {
        // Pins the digest of "a" salted with "b" to one fixed value, so a change in the order of
        // input and salt or in the output format fails here.
        assertEquals(
            "fb8e20fc2e4c3f248c60c39bd652f3c1347298bb977b8b4d5903b85055620603",
            SaltedHash.hashWithSalt("a", "b"),
        )
    }

    @Test
    fun findsTheLuidWhoseSaltedHashMatchesTheYid() {
        val first = Luid("1111")
        val second = Luid("2222")
        // Each Luid's own value is its salt, and only the second pair's hash is built from "yid".
        val pairs = listOf(
            first to SaltedHash.hashWithSalt("other", first.value),
            second to SaltedHash.hashWithSalt("yid", second.value),
        )

        assertEquals(second, LuidMatcher.findMatchingLuid("yid", pairs))
        // When no hash matches, the result is null.
        assertNull(LuidMatcher.findMatchingLuid("nobody", pairs))
    }
}

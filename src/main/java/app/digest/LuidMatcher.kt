/*
 * Finds the stored Luid belonging to a yid by recomputing each pair's hash with the Luid value as
 * salt; returns the first match, or null if none matches.
 */
package app.digest

object LuidMatcher {
@JvmStatic
fun findMatchingLuid(
    yid: String,
    luidHashPairs: List<Pair<Luid, String>>
): Luid? {
    return luidHashPairs.firstNotNullOfOrNull {
        (luid, storedHash) ->
        val hash: String = SaltedHash.hashWithSalt(
            yid,
            luid.value
        )
        if (hash == storedHash) luid else null
    }
}
}

/*
 * Checks an OS version against an optional inclusive range; for example, min 26 with max null
 * accepts 26 and above.
 */
package app.incentive

data class OsUserTarget(private val min: Int?, private val max: Int?) {

    fun containsOsVersion(osVersion: Int): Boolean {
        val minMatches = min == null || min <= osVersion
        val maxMatches = max == null || osVersion <= max
        return minMatches && maxMatches
    }
}

/*
 * Checks a version against optional inclusive bounds, and a null bound is skipped. Both subclasses
 * pass their arguments straight through, so they behave the same. With min 5 and max 10, version
 * 10 passes and 11 fails.
 */
package target

sealed class VersionRangeTarget(
    private val maxVersion: Int?,
    private val minVersion: Int?
) {

    class MaxVersionRange(
        maxVersion: Int?,
        minVersion: Int?
    ) : VersionRangeTarget(
        maxVersion = maxVersion,
        minVersion = minVersion
    )

    class MinVersionRange(
        maxVersion: Int?,
        minVersion: Int?
    ) : VersionRangeTarget(
        maxVersion = maxVersion,
        minVersion = minVersion
    )

    fun supportsVersion(version: Int): Boolean {
        if (maxVersion != null && maxVersion < version) {
            return false
        }

        if (minVersion != null && minVersion > version) {
            return false
        }
        return true
    }

}

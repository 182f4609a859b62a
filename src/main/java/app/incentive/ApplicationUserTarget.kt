/*
 * Tests an app version against inclusive bounds; a null min or max leaves that side unbounded.
 */
package app.incentive

internal data class ApplicationUserTarget(val min: Int?, val max: Int?) {
    fun matchesVersion(applicationVersion: Int): Boolean {
        return if (min != null && applicationVersion < min) {
            false
        } else max == null || max >= applicationVersion
    }
}

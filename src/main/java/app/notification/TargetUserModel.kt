/*
 * Checks app and OS version codes against optional ranges; matches is true only when both ranges
 * accept.
 */
package app.notification

public data class TargetUserModel(
    val minAppVer: Int,
    val maxAppVer: Int,
    val minOsVer: Int,
    val maxOsVer: Int
) {
    /**
     * Bounds are inclusive, and -1 leaves a side open: min 5 and max -1 accepts 5 and above.
     */
    private fun isAppVersionMatch(appVersionCode: Int): Boolean =
        (this.minAppVer == -1 || this.minAppVer <= appVersionCode) &&
        (appVersionCode <= this.maxAppVer || this.maxAppVer == -1)

    /**
     * Applies the same rule as the app check to the OS bounds.
     */
    private fun isOsVersionMatch(osVersionCode: Int): Boolean =
        (this.minOsVer == -1 || this.minOsVer <= osVersionCode) &&
        (osVersionCode <= this.maxOsVer || this.maxOsVer == -1)

    public fun matches(
        appVersionCode: Int,
        osVersionCode: Int
    ): Boolean = isAppVersionMatch(appVersionCode) && isOsVersionMatch(osVersionCode)
}

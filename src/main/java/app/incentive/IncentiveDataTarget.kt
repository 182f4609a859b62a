/*
 * Decides whether a user is targeted by checking the app version first and then the OS version;
 * both checks must pass.
 */
package app.incentive

/**
 * ユーザーのアプリとOSのバージョンによって、配信対象となっているか を決定します。
 */
internal data class IncentiveDataTarget(
    val everyone: Boolean,
    val applicationTarget: ApplicationUserTarget,
    val osTarget: OsUserTarget
) {

    fun matches(userData: IncentiveUserData): Boolean {
        // A set everyone flag skips both version checks.
        if (everyone) {
            return true
        }

        if (!applicationTarget.matchesVersion(userData.applicationVersion)) {
            return false
        }

        if (!osTarget.containsOsVersion(userData.osVersion)) {
            return false
        }

        return true
    }
}
